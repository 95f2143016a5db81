/*
 * Drives PayTask through the server and the billing library, which answers every order unpaid.
 * Each test gets a fresh server and activity, and SmsPayManager is initialised before any payment.
 * pay() runs one task to completion and idles the main looper before results are read. The tests
 * check the channel choice, the failure reasons, and that a later onBillingFinish overrides the
 * first result.
 */
package com.peltemex.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.peltemex.sdk.CallbackInfo;
import com.peltemex.sdk.PayCallback;
import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.PayInfo;
import com.peltemex.sdk.net.HttpApi;
import com.peltemex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {

    private StandInServer server;
    private Activity activity;
    private PayInfo payInfo;
    private CallbackInfo received;

    /**
     * Keeps the last result and returns true, which asks the SDK to show the result toast; the
     * toast assertions below rely on that.
     */
    private final PayCallback callback = new PayCallback() {
        @Override
        public boolean invoking(CallbackInfo info) {
            received = info;
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer("{}", "{}");
        activity = Robolectric.buildActivity(Activity.class).create().get();
        SmsPayManager.getInstance().init(activity, "appId", "appKey");
        payInfo = new PayInfo();
        payInfo.amount = 600;
        payInfo.product = "gold";
        payInfo.extData = "30000001";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String pay() throws Exception {
        // Cleared so each call's assertions see only that payment's result.
        received = null;
        String result = new PayTask(activity, payInfo, callback).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(result).getString("channelId");
    }

    private static Channel channel(String id, int priority) {
        Channel channel = new Channel();
        channel.channelId = id;
        channel.payMode = 1;
        channel.priority = priority;
        return channel;
    }

    @Test
    public void payTakesTheFirstChannelAndReportsTheBillingResult() throws Exception {
        HttpApi.reportChannels(activity, new Channel[] {channel("late", 2), channel("first", 1)});

        // The lower priority number wins, so "first" (1) is taken over "late" (2). The billing
        // library's unpaid answer then arrives as state -1.
        assertEquals("first", pay());
        assertEquals(-1, received.state);
        assertEquals("gold", received.mProduct);
        assertEquals("支付失败:" + received.desc, ShadowToast.getTextOfLatestToast());

        // 1001 is the paid code, so a later call with it turns the same callback's result into
        // success.
        SmsPayManager.getInstance().onBillingFinish(1001, null);
        assertEquals(0, received.state);
        assertEquals("支付成功", received.desc);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresGiveTheirReasonAndTheDefaultChannel() throws Exception {
        assertEquals("-1", pay());
        assertEquals("无支付通道", payInfo.desc);

        // With the server stopped, requests fail and the network reason is given.
        server.stop();
        assertEquals("-1", pay());
        assertEquals("网络不给力", payInfo.desc);

        // With no active network, the not-connected reason is given instead, and the callback
        // still runs, carrying the PayInfo's extData.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-1", pay());
        assertEquals("网络未连接", payInfo.desc);
        assertEquals(payInfo.extData, received.mExtData);
    }

    @Test
    public void sortChannelsOrdersByPriority() {
        Channel[] sorted = new PayTask(activity, payInfo, callback).sortChannels(
                new Channel[] {channel("c", 3), channel("a", 1), channel("b", 2), channel("a2", 1)});
        // Equal priorities keep their input order (a before a2), so the sort has to stay stable.
        assertEquals("a a2 b c", sorted[0].channelId + " " + sorted[1].channelId + " "
                + sorted[2].channelId + " " + sorted[3].channelId);
        // A null array gives null rather than throwing.
        assertNull(new PayTask(activity, payInfo, callback).sortChannels(null));
    }
}
