/*
 * Checks that init copies the billing library into the app's private Assets directory and logs the
 * init code. It also checks that isChinaMobileSim accepts IMSIs starting 46000, 46002 and 46007
 * and rejects 46001, 46003, a foreign one and null.
 */
package com.peltemex.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmsPayManagerTest {

    @Test
    public void initCopiesAndLoadsTheBillingLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        SmsPayManager.getInstance().init(context, "appId", "appKey");

        // length() is 0 for a missing file, so this checks that the copy exists and isn't empty.
        assertTrue(new File(context.getDir("Assets", Context.MODE_PRIVATE), "libsmsiap.so").length() > 0);
        // 100 is the code SMSPurchase hands to onInitFinish, and it is the first line logged under
        // the SmsPayManager tag.
        assertEquals("state: 100", ShadowLog.getLogsForTag("SmsPayManager").get(0).msg);
    }

    @Test
    public void onlyChinaMobileImsisCount() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String[] yes = {"460001234567890", "460021234567890", "460071234567890"};
        // null, a phone reporting no subscriber ID, must give false rather than throw.
        String[] no = {"460011234567890", "460031234567890", "310150123456789", null};
        for (String imsi : yes) {
            shadowOf(tm).setSubscriberId(imsi);
            assertTrue(imsi, SmsPayManager.isChinaMobileSim(app));
        }
        for (String imsi : no) {
            shadowOf(tm).setSubscriberId(imsi);
            assertFalse(imsi, SmsPayManager.isChinaMobileSim(app));
        }
    }
}
