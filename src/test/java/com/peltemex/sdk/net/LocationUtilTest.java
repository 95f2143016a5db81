package com.peltemex.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peltemex.standin.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer("{}", "{}");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lookupGivesProvinceCityOrUnknown() throws Exception {
        assertEquals("unknown", LocationUtil.lookupLocation(context));

        server.putLocation("127.0.0.1", "广东", "深圳");
        // Province and city are joined with an underscore; when the city is empty, as in the next
        // case, the province stands alone.
        assertEquals("广东_深圳", LocationUtil.lookupLocation(context));

        server.putLocation("127.0.0.1", "北京", "");
        assertEquals("北京", LocationUtil.lookupLocation(context));
    }

    @Test
    public void requestLocationCallsBack() throws Exception {
        server.putLocation("127.0.0.1", "Guangdong", "Shenzhen");
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        LocationUtil.requestLocation(context, new LocationCallback() {
            @Override
            public void onResult(String locStr) {
                result[0] = locStr;
                done.countDown();
            }
        });
        // await returns false on timeout, so a callback that never comes fails here rather than
        // hanging the run.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("Guangdong_Shenzhen", result[0]);
    }

    @Test
    public void decodeUnicodeTurnsEscapesIntoChars() {
        assertEquals("广东省 x", LocationUtil.decodeUnicode("\\u5e7f\\u4e1c\\u7701 x"));
    }
}
