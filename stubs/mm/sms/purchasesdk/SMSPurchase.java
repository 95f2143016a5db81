/*
 * Keeps one lazily made instance; smsInit and smsOrder call the listener at once, on the caller's
 * thread.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the SMS billing SDK, which no registry serves: it sends no SMS and bills nobody.
 * Init always finishes; every order answers unpaid (never 1001, the paid code).
 */
public class SMSPurchase {

    public static final int INIT_FINISHED = 100;

    public static final int NOT_PAID = 1002;

    public static boolean confirm;

    private static SMSPurchase instance;

    public static synchronized SMSPurchase getInstance() {
        if (instance == null) {
            instance = new SMSPurchase();
        }
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(INIT_FINISHED);
    }

    public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
        listener.onBillingFinish(NOT_PAID, new HashMap<String, String>());
    }

    public static String getReason(int code) {
        if (code == NOT_PAID) {
            return "not paid: billing stand-in";
        }
        return "code " + code;
    }
}
