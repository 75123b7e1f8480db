package com.nortevan.plugin.baidu;

import android.content.Context;

/** Stand-in for the Baidu ad-attribution plugin: not enabled in this build, so PluginCallback calls nothing else. */
public class GoatBaidu {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void trackRegisterEvent() {
    }

    public static void trackRevenueEvent(double amount) {
    }

    public static void trackCreateRoleEvent() {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
