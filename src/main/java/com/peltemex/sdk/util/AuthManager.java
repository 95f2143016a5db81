/*
 * Keeps one Auth that every caller reads through getInstance. refreshAuth has to run before each
 * request so the time on that shared object is current.
 */
package com.peltemex.sdk.util;

import com.peltemex.sdk.model.Auth;

/**
 * 管理每个请求附带的认证信息
 */
public class AuthManager {

    private static AuthManager instance = null;

    public Auth auth = new Auth();

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * 请求前更新时间戳
     */
    public void refreshAuth() {
        auth.time = System.currentTimeMillis();
    }
}
