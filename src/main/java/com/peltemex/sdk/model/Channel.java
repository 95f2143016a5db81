/*
 * Sent and read back as an array under key "o"; PayTask sorts lower priority numbers first.
 */
package com.peltemex.sdk.model;

/**
 * 支付通道
 */
public class Channel extends BaseModel {

    public String channelId;

    public int payMode;

    public int priority;

    public int category;

    @Override
    public String getKey() {
        return "o";
    }
}
