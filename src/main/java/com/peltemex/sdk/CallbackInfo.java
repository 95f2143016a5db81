/*
 * Carries one payment result to the game's PayCallback.invoking; toString puts every field on one
 * line for logging.
 */
package com.peltemex.sdk;

/**
 * 支付结果, state 为 0 表示成功
 */
public class CallbackInfo {

    public int state;

    public int amount;

    public String mProduct;

    public String mExtData;

    public String desc;

    @Override
    public String toString() {
        return "state=" + state + ", amount=" + amount + ", product=" + mProduct
                + ", extData=" + mExtData + ", desc=" + desc;
    }
}
