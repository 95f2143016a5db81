/*
 * Sent under key "p"; PayTask writes a failure reason into desc.
 */
package com.peltemex.sdk.model;

/**
 * 支付信息, extData 为计费代码
 */
public class PayInfo extends BaseModel {

    public int amount;

    public String product;

    public String extData;

    public String desc;

    @Override
    public String getKey() {
        return "p";
    }
}
