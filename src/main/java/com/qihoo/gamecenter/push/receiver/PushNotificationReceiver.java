/*
 * Turns a tap on a push notification into an activity launch. handleClick reads the page URL, push
 * id and target package name from the intent extras. When a URL is present it builds a
 * container-activity intent with createContainerIntent, adds those values and starts it from the
 * given context. Without a URL nothing is launched, and launch failures are only logged.
 */
package com.qihoo.gamecenter.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import app.net.LogUtils2;

public class PushNotificationReceiver {

    public PushNotificationReceiver() {
    }

    public void handleClick(Context appContext, Intent intent, boolean hostProcess) {
        if (appContext != null && intent != null) {
            LogUtils2.debug("DoPushNotificationReceiver", new Object[]{"------- " + "由" + (hostProcess ? "母体" : "插件") + "处理本次通知栏点击动作 (开始) " + "-------"});
            String param_webview_url = intent.getStringExtra("push.webview.url");
            String param_push_id = intent.getStringExtra("pushid");
            String param_sdk_pname = intent.getStringExtra("push.notification.pkg.pname");
            LogUtils2.debug("DoPushNotificationReceiver", new Object[]{"showPushPname:", param_sdk_pname});
            LogUtils2.debug("DoPushNotificationReceiver", new Object[]{"webviewUrl:", param_webview_url});
            LogUtils2.debug("DoPushNotificationReceiver", new Object[]{"pushid:", param_push_id});
            Intent startAction = null;
            // Only a non-empty URL produces an intent; otherwise the push id and package name are
            // just logged.
            if (!TextUtils.isEmpty(param_webview_url)) {
                startAction = this.createContainerIntent(appContext, param_sdk_pname);
                startAction.putExtra("page_url", param_webview_url);
                startAction.putExtra("id", param_push_id);
                startAction.putExtra("fromPush", "1");
                startAction.putExtra("plugin_extra_from", "webview_push");
                LogUtils2.debug("DoPushNotificationReceiver", new Object[]{"create OPEN_WEBVIEW  intent finished."});
            }

            // Non-exception Throwables are also caught and logged, so nothing thrown by the launch
            // reaches the caller.
            try {
                if (startAction != null) {
                    appContext.startActivity(startAction);
                }
            } catch (Exception e) {
                LogUtils2.error("DoPushNotificationReceiver", e);
            } catch (Throwable t) {
                LogUtils2.error("DoPushNotificationReceiver", t);
            }
            String endMessage = "------- " + "由" + (hostProcess ? "母体" : "插件");

            LogUtils2.debug("DoPushNotificationReceiver", new Object[]{endMessage + "处理本次通知栏点击动作 (结束) " + "-------"});
        }

    }

    private Intent createContainerIntent(Context appContext, String param_sdk_pname) {
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a non-activity context, and with
        // MULTIPLE_TASK a new task is created even if a matching one exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("function_code", 2049);
        intent.putExtra("is_in_sdk_call", true);
        // With a package name the container activity is resolved in that package; otherwise it is
        // resolved in the given context's own package.
        if (!TextUtils.isEmpty(param_sdk_pname)) {
            intent.setClassName(param_sdk_pname, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
        } else {
            intent.setClassName(appContext, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
        }

        // True only for a landscape configuration; portrait or undefined orientation gives false.
        boolean isLandscape = appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("screen_orientation", isLandscape);
        return intent;
    }
}
