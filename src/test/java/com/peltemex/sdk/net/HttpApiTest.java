/*
 * Runs HttpApi's calls against a StandInServer made for each test and checks both the answers and
 * what the server recorded. The server is stopped after every test so the next one can bind ports
 * 80 and 443 again.
 */
package com.peltemex.sdk.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.GameEvent;
import com.peltemex.standin.StandInServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer("{\"level\":3}", "{\"notice\":\"hi\"}");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesTheInitDataAndConfig() throws Exception {
        assertEquals(3, new JSONObject(HttpApi.fetchInitData(context)).getInt("level"));
        assertEquals("hi", new JSONObject(HttpApi.fetchConfig(context)).getString("notice"));
    }

    @Test
    public void reportEventArrives() throws Exception {
        GameEvent event = new GameEvent();
        event.name = "levelUp";
        event.data = "4";

        // reportEvent returns the decrypted answer text, whose "r" object holds ReturnData code 0.
        assertEquals(0, new JSONObject(HttpApi.reportEvent(context, event)).getJSONObject("r").getInt("code"));
        assertEquals("levelUp", server.events.getJSONObject(0).getString("name"));
    }

    @Test
    public void reportChannelsUsesTheCategorysRequest() throws Exception {
        Channel sms = new Channel();
        sms.channelId = "sms";
        Channel alt = new Channel();
        alt.channelId = "alt";
        alt.category = 1;

        HttpApi.reportChannels(context, new Channel[] {sms});
        HttpApi.reportChannels(context, new Channel[] {alt});

        // Requests are told apart by requestId: the category-0 report went as 37 and the
        // category-1 one as 50, recorded in call order.
        assertEquals(Arrays.asList("37", "50"), server.requestIds);
        // The server keeps each reported channel's JSON by channelId, so category round-trips from
        // the Channel field. "sms" kept the default 0.
        assertEquals(1, server.channels.get("alt").getInt("category"));
        assertEquals(0, server.channels.get("sms").getInt("category"));
    }
}
