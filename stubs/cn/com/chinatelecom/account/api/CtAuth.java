package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the China Telecom one-key sign-in SDK (not served; a sign-in service is not rebuilt). init keeps the
 * app id; requestPreLogin answers on the main thread in the SDK's JSON: after init, and when the device reports its
 * mobile number, {"result":0,"data":{"accessCode","gwAuth","number"}} with a new access code and the number masked;
 * otherwise a non-zero result and its message.
 */
public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private Context context;
    private String appId;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret, Object traceLogger) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        final String result = preLogin();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private String preLogin() {
        if (context == null || TextUtils.isEmpty(appId)) {
            return "{\"result\":-1,\"msg\":\"not initialized\"}";
        }
        String number;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (number == null || number.length() < 11) {
            return "{\"result\":-2,\"msg\":\"no mobile number\"}";
        }
        number = number.substring(number.length() - 11);
        return "{\"result\":0,\"msg\":\"success\",\"data\":{\"accessCode\":\"" + UUID.randomUUID()
                + "\",\"gwAuth\":\"" + UUID.nameUUIDFromBytes((appId + number).getBytes()) + "\",\"number\":\""
                + number.substring(0, 3) + "****" + number.substring(7) + "\"}}";
    }
}
