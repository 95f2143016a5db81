/*
 * Serialized as its time field under key "a"; AuthManager.refreshAuth sets time.
 */
package com.peltemex.sdk.model;

/**
 * 每个请求附带的认证信息
 */
public class Auth extends BaseModel {

    public long time;

    @Override
    public String getKey() {
        return "a";
    }
}
