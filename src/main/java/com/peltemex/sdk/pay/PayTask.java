/*
 * Runs a payment in two steps. doInBackground reports the order to the server, sorts the returned
 * channels and returns the first one as a string. onPostExecute, on the UI thread, parses that
 * string back and hands the payment to SmsPayManager. When no channel is available, a default
 * channel with channelId "-1" and payMode 1 is used, and payInfo.desc records why.
 */
package com.peltemex.sdk.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.peltemex.sdk.PayCallback;
import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.PayInfo;
import com.peltemex.sdk.model.ReturnData;
import com.peltemex.sdk.net.HttpApi;
import com.peltemex.sdk.net.NetUtil;
import com.peltemex.sdk.util.JsonParser;
import com.peltemex.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步启动支付
 *
 */
public class PayTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private PayCallback callback;
    private PayInfo payInfo;


    public PayTask(Activity activity, PayInfo payInfo, PayCallback callback) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return queryChannels(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handlePayResult(result);
    }



    /**
     * The same reply string is parsed twice, once as ReturnData for its code and once as a Channel
     * array. No network, an unparseable reply and a non-zero code each set a different desc.
     */
    protected String queryChannels(Void... params) {
        Channel[] channels = null;

        boolean connected = NetUtil.isNetworkConnected(activity);
        if (connected) {
            // get channels information

            String result = HttpApi.reportOrder(activity, payInfo);

            LogUtil.info(this, result);

            ReturnData returnData = (ReturnData) JsonParser.parseObject(ReturnData.class, result);

            if (returnData != null) {
                LogUtil.debug(this, returnData.toString());
                if (returnData.code == 0) {
                    channels = sortChannels((Channel[]) JsonParser.parseArray(Channel.class, result));
                } else {
                    payInfo.desc = "无支付通道";
                }
            } else {
                // 没数据返回
                payInfo.desc = "网络不给力";
            }
        } else {
            // 没网，无法支付
            payInfo.desc = "网络未连接";
        }

        String channelConfString;

        // After sortChannels, index 0 holds the lowest priority value, and that channel is the one
        // passed on.
        if (channels != null && channels[0] != null) {
            channelConfString = channels[0].toString();
        } else {
            Channel defaultChannel = new Channel();
            defaultChannel.payMode = 1;
            defaultChannel.channelId = "-1";
            channelConfString = defaultChannel.toString();
        }


        return channelConfString;
    }

    /**
     * If result is not valid JSON, the defaults remain: channelId "-1" and SMS mode. channelId is
     * passed as the orderId argument of pay, and isSmsPay as confirm.
     */
    protected void handlePayResult(String result) {
        Channel currentChannel = new Channel();
        String channelId = "-1";
        boolean isSmsPay = true;
        try {
            JSONObject jsonObj = new JSONObject(result);
            currentChannel.parseJson(jsonObj);
            isSmsPay = currentChannel.payMode != 0;
            channelId = currentChannel.channelId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SmsPayManager.getInstance().pay(activity, payInfo, callback, channelId, isSmsPay);
    }

    /**
     * 冒泡法从小到大排序
     * @param channels 待排序数组
     * @return  返回地址同传入地址
     */
    public Channel[] sortChannels(Channel[] channels) {
        if (channels == null) return null;
        for (int i = channels.length - 1; i > 0; --i) {
            for (int j = 0; j < i; ++j) {
                if (channels[j].priority > channels[j + 1].priority) {
                    Channel tmp = channels[j];
                    channels[j] = channels[j + 1];
                    channels[j + 1] = tmp;
                }
            }
        }
        return channels;
    }
}
