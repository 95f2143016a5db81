/*
 * SMSPurchase reports results through these.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the SMS billing SDK's listener, which no registry serves: only the members SmsPayManager uses.
 */
public interface OnSMSPurchaseListener {

    void onBillingFinish(int code, HashMap details);

    void onInitFinish(int code);
}
