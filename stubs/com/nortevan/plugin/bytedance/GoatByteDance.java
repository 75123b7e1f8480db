package com.nortevan.plugin.bytedance;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the ByteDance ad-attribution plugin: not enabled in this build, so PluginCallback calls nothing else. */
public class GoatByteDance {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void setUniqueId(String userId) {
    }

    public static void trackEvent(String eventName) {
    }

    public static void trackRegisterEvent(String userType) {
    }

    public static void trackRevenueEvent(String skuId, String skuDesc, String payWay, int amount, String currency) {
    }

    public static void trackCreateRoleEvent(String roleId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
