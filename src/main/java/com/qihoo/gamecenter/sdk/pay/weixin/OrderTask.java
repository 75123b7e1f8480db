package com.qihoo.gamecenter.sdk.pay.weixin;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.http.HttpResultListener;
import com.qihoo.gamecenter.sdk.common.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.LogUtils2;

/**
 * 下单请求：在新线程里 GET 下单地址，在界面线程回调结果（code 0 为请求成功，应答不是 JSON 时 json 为 null）
 */
class OrderTask {

    private final Activity activity;
    private final HttpResultListener listener;

    OrderTask(Activity activity, HttpResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = HttpHelper.doGet(activity, url, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (body == null) {
                            listener.onResult(-1, "下单请求失败", null);
                            return;
                        }
                        JSONObject json = null;
                        try {
                            json = new JSONObject(body);
                        } catch (JSONException e) {
                            LogUtils2.error("OrderTask", body, e);
                        }
                        listener.onResult(0, "", json);
                    }
                });
            }
        }).start();
    }
}
