/*
 * Sent under key "e" with both fields as plain strings.
 */
package com.peltemex.sdk.model;

/**
 * 游戏上报的事件
 */
public class GameEvent extends BaseModel {

    public String name;

    public String data;

    @Override
    public String getKey() {
        return "e";
    }
}
