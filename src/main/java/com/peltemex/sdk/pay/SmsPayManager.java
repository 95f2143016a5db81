/*
 * Wraps the SMSPurchase library. init loads a native library copied from assets, registers the app
 * id and key, and starts the library's init. pay fills the shared CallbackInfo from a PayInfo and
 * starts an SMS order. onBillingFinish turns the result code into state and desc, calls the
 * PayCallback and may show a toast. init must run before pay, because smsPurchase is set only
 * there. The singleton holds one payment's activity, callback and info at a time, so a second pay
 * replaces them.
 */
package com.peltemex.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.peltemex.sdk.CallbackInfo;
import com.peltemex.sdk.PayCallback;
import com.peltemex.sdk.SdkState;
import com.peltemex.sdk.model.PayInfo;
import com.peltemex.sdk.util.FileUtil;
import com.peltemex.sdk.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * 短代支付
 */
public class SmsPayManager implements OnSMSPurchaseListener {

    private static SmsPayManager  instance     = null;

    private SMSPurchase           smsPurchase;

    private PayCallback           payCallback  = null; 

    private CallbackInfo          callbackInfo = null;

    private Activity              activity     = null;

    /**
     * Created on the first call and returned on every call after that.
     */
    public static SmsPayManager getInstance() {
        if (instance == null) {
            instance = new SmsPayManager();
        }
        return instance;
    }

    /**
     * Returns true only when the subscriber id starts with 46000, 46002 or 46007. Any other
     * prefix, or a null id, gives false. Reading the subscriber id needs the phone-state
     * permission.
     */
    public static boolean isChinaMobileSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return true;
            } else if (imsi.startsWith("46001")) {
                return false;
            } else if (imsi.startsWith("46003")) {
                return false;
            } else {
                return false;
            }
        } else {
           return false; 
        }
    }

    /**
     * state is reset to -1 first, so an earlier success is not reported again. Only mExtData, not
     * the product or amount, is passed to smsOrder.
     */
    public void pay(Activity activity, PayInfo payInfo, PayCallback payCallback, String orderId, boolean confirm) {
        SdkState.altPayMode = false;
        SMSPurchase.confirm = true;
        if (callbackInfo == null) {
            callbackInfo = new CallbackInfo();
        }
        this.activity = activity;
        this.payCallback = payCallback;
        callbackInfo.state = -1;
        callbackInfo.amount = payInfo.amount;
        callbackInfo.mProduct = payInfo.product;
        callbackInfo.mExtData = payInfo.extData;
        callbackInfo.desc = payInfo.desc;
        smsPurchase.smsOrder(activity, 
                callbackInfo.mExtData, 
                this);
    }

    public void init(Context context, String appID, String appKey) {
        smsPurchase = SMSPurchase.getInstance();
        try {
            // The native library is copied from assets into the private "Assets" directory only if
            // it is missing, and is loaded from there on every init. Each later step has its own
            // try, so an IOException here still lets setAppInfo and smsInit run.
            String dir = context.getDir("Assets", Context.MODE_PRIVATE).getAbsolutePath();
            String filePath = dir + "/libsmsiap.so";

            File file = new File(filePath);
            if(!file.exists()) {
                // 将assets中的libsmsiap文件复制到filePath中
                InputStream is = context.getAssets().open("libsmsiap");
                FileUtil.copyToFile(is, file);
            }
            System.load(filePath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            smsPurchase.setAppInfo(appID, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            smsPurchase.smsInit(context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingFinish(int code, HashMap details) {
        // Code 1001 counts as success (state 0). Any other code gives state -1, with the reason
        // text from SMSPurchase.getReason.
        if (code == 1001) {
            callbackInfo.state = 0;
            callbackInfo.desc = "支付成功";
        } else {
            callbackInfo.state = -1;
            callbackInfo.desc = SMSPurchase.getReason(code);

        }
        String msg = callbackInfo.state == 0 ? "支付成功" : "支付失败:" + callbackInfo.desc;
        int duration = callbackInfo.state == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;

        LogUtil.info(this, callbackInfo.toString());
        // The toast appears only when invoking returns true. It is short on success and long on
        // failure.
        if (payCallback.invoking(callbackInfo)) {
            Toast.makeText(activity, msg, duration).show();         
        }
    }

    @Override
    public void onInitFinish(int code) {
        // The init result code is only logged, and nothing else depends on it.
        LogUtil.debug(this, "state: " + code);
    }

}
