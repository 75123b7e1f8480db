/*
 * Holds one process-wide Cfg fetched from the server through GoatHttpApi.config. initCfg starts a
 * request only while cfg is null and returns whatever is stored at that moment. Failures and
 * errors re-enter fetchConfig; once the attempt count passes three, cfg becomes an empty Cfg and
 * no further request is made.
 */
package com.nortevan.network.storage;

import android.content.Context;

import com.nortevan.bean.Cfg;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ConfigStorage {
    private static Cfg cfg;
    private static int curRetryTimes = 0;
    private static int maxRetryTimes = 3;
    private static void fetchConfig(final Context activity, final String gameKey) {
        // The counter is only ever incremented, so the limit counts attempts across all initCfg
        // calls; the fourth entry gives up.
        curRetryTimes = curRetryTimes + 1;
        if (curRetryTimes > maxRetryTimes) {
            cfg = new Cfg();
            return;
        }

        GoatHttpApi.config(activity, gameKey, new GoatIDispatcherCallback<JsonObject>(){

            @Override
            public void onSuccess(String message, JsonObject data) {
                // 保存配置信息
                cfg = new Gson().fromJson(data, Cfg.class);
            }

            @Override
            public void onFailure(int code, final String message) {
                // 请求失败，重试
                fetchConfig(activity, gameKey);
            }

            @Override
            public void onError(Exception e) {
                // 请求错误，重试
                fetchConfig(activity, gameKey);
            }
        });
    }

    public static Cfg getCfg() {
        return cfg;
    }

    public static Cfg initCfg(final Context activity, final String gameKey) {
        if (cfg == null) {
            fetchConfig(activity, gameKey);
        }
        return cfg;
    }

}
