package com.nortevan.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortevan.open.GoatEnv;
import com.nortevan.sdk.billing.QihooPayInfo;
import com.nortevan.sdk.callback.QihooCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 360 SDK 调用封装：事件以 doneWithParams(code, result) 回调，登录结果以 done(accessToken) 回调，登录取消或失败以 doneWithParams(code, result) 回调
 */
public class QihooCaller {
    private static boolean ready = false;

    public static void initSdk(Activity activity, GoatEnv goatEnv, final QihooCallback callback) {
        Matrix.init(activity, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == Matrix.INIT_SUCCESS) {
                    ready = true;
                }
                callback.doneWithParams(String.valueOf(code), data);
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void doSdkLogin(Activity activity, final QihooCallback callback) {
        Matrix.login(activity, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                String accessToken = parseAccessToken(data);
                if (!TextUtils.isEmpty(accessToken)) {
                    callback.done(accessToken);
                } else {
                    callback.doneWithParams(String.valueOf(code), data);
                }
            }
        });
    }

    /**
     * 360 自行拉起登录（257）的结果
     */
    public static void getLoginResult(Activity activity, QihooCallback callback, String result) {
        String accessToken = parseAccessToken(result);
        if (!TextUtils.isEmpty(accessToken)) {
            callback.done(accessToken);
        }
    }

    /**
     * 成功回调 accessToken，取消回调 360 的原始结果（isCancelLogin 为 true）
     */
    public static void doSdkSwitchAccount(Activity activity, final QihooCallback callback) {
        Matrix.login(activity, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                String accessToken = parseAccessToken(data);
                callback.done(TextUtils.isEmpty(accessToken) ? data : accessToken);
            }
        });
    }

    public static boolean isCancelLogin(Activity activity, String result) {
        try {
            return new JSONObject(result).optInt("errno", -1) != 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 实名认证结果：成功回调 "0"
     */
    public static void doOpenSdkRealName(Activity activity, final QihooCallback callback) {
        Matrix.realName(activity, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                callback.done(String.valueOf(code));
            }
        });
    }

    /**
     * 支付结果：成功回调 "0"
     */
    public static void doSdkPay(Activity activity, int functionCode, QihooPayInfo payInfo, final QihooCallback callback) {
        Gson gson = new Gson();
        Map<String, String> order = gson.fromJson(gson.toJson(payInfo), HashMap.class);
        Matrix.pay(activity, functionCode, order, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                callback.done(String.valueOf(code));
            }
        });
    }

    public static void doSdkLogout(Activity activity, final QihooCallback callback) {
        Matrix.logout(activity, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                callback.done(data);
            }
        });
    }

    /**
     * 用户确认退出后回调
     */
    public static void doSdkQuit(Activity activity, final QihooCallback callback) {
        Matrix.quit(activity, new Matrix.Callback() {
            @Override
            public void onFinished(int code, String data) {
                callback.done(data);
            }
        });
    }

    public static void doSdkGetUserInfoByCP(Activity activity, HashMap<String, String> roleInfo) {
        Matrix.reportRole(activity, roleInfo);
    }

    private static String parseAccessToken(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("errno", -1) == 0) {
                return json.getJSONObject("data").optString("access_token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
