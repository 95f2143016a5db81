/*
 * Answers carry it under key "r"; only code is read.
 */
package com.peltemex.sdk.model;

/**
 * 服务器应答结果, code 为 0 表示成功
 */
public class ReturnData extends BaseModel {

    public int code;

    @Override
    public String getKey() {
        return "r";
    }
}
