package com.peltemex.sdk;

/**
 * 支付结果回调, 由游戏实现
 */
public interface PayCallback {

    /**
     * @return true 时显示支付结果提示
     */
    boolean invoking(CallbackInfo info);
}
