/*
 * Walks through a game's use of the SDK in order, printing results instead of asserting. It starts
 * the server, then sets up the activity, permission and IMSI, then initialises SmsPayManager. Next
 * it looks up the location both blocking and by callback, exchanges data, events and channels with
 * the server, and finally runs a PayTask on those channels. The server starts first so every
 * request gets an answer, and it stops at the end to free ports 80 and 443.
 */
package com.peltemex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.peltemex.sdk.CallbackInfo;
import com.peltemex.sdk.PayCallback;
import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.GameEvent;
import com.peltemex.sdk.model.PayInfo;
import com.peltemex.sdk.net.HttpApi;
import com.peltemex.sdk.net.LocationCallback;
import com.peltemex.sdk.net.LocationUtil;
import com.peltemex.sdk.pay.PayTask;
import com.peltemex.sdk.pay.SmsPayManager;
import com.peltemex.standin.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example game, under Robolectric against the stand-in server; not in the test run (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output, LogUtil's included, to the console.
        ShadowLog.stream = System.out;
        StandInServer server = new StandInServer("{\"coins\":100}", "{\"smsPay\":true}");
        server.putLocation("127.0.0.1", "Guangdong", "Shenzhen");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE granted, isChinaMobileSim reads this subscriber ID; its 46002
        // prefix is one that SmsPayManagerTest accepts.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460021234567890");

        SmsPayManager.getInstance().init(activity, "300008", "example-key");
        System.out.println("China Mobile SIM: " + SmsPayManager.isChinaMobileSim(activity));

        System.out.println("location: " + LocationUtil.lookupLocation(activity));
        final CountDownLatch located = new CountDownLatch(1);
        LocationUtil.requestLocation(activity, new LocationCallback() {
            @Override
            public void onResult(String locStr) {
                System.out.println("location (async): " + locStr);
                located.countDown();
            }
        });
        // Waits at most 10 s. The result of await is ignored, so a missing callback only shows as
        // an absent line.
        located.await(10, TimeUnit.SECONDS);

        System.out.println("init data: " + HttpApi.fetchInitData(activity));
        System.out.println("config: " + HttpApi.fetchConfig(activity));
        GameEvent event = new GameEvent();
        event.name = "levelUp";
        event.data = "level 2";
        System.out.println("event: " + HttpApi.reportEvent(activity, event));
        // The category-0 pair and the category-1 channel go in separate reports; HttpApiTest shows
        // these use requestIds 37 and 50.
        System.out.println("channels: " + HttpApi.reportChannels(activity, new Channel[] {channel("sms-a", 0, 2), channel("sms-b", 0, 1)}));
        System.out.println("channels: " + HttpApi.reportChannels(activity, new Channel[] {channel("alt", 1, 3)}));

        PayInfo payInfo = new PayInfo();
        payInfo.amount = 600;
        payInfo.product = "100 coins";
        payInfo.extData = "30000812345601";
        PayTask task = new PayTask(activity, payInfo, new PayCallback() {
            @Override
            public boolean invoking(CallbackInfo info) {
                System.out.println("pay result: " + info);
                return true;
            }
        });
        // get() blocks until the task's background work ends and returns the chosen channel as
        // JSON. Idling the main looper then runs what the task posted there, so the toast can be
        // read.
        System.out.println("channel: " + task.execute().get());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    private static Channel channel(String id, int category, int priority) {
        Channel channel = new Channel();
        channel.channelId = id;
        channel.payMode = 1;
        channel.category = category;
        channel.priority = priority;
        return channel;
    }
}
