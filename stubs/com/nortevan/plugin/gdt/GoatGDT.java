package com.nortevan.plugin.gdt;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Tencent GDT ad-attribution plugin: not enabled in this build, so PluginCallback calls nothing else. */
public class GoatGDT {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context) {
    }

    public static void setUniqueId(String userId) {
    }

    public static void trackRegisterEvent(String userType) {
    }

    public static void trackRevenueEvent(double amount, String skuDesc) {
    }

    public static void trackCreateRoleEvent(String roleName) {
    }

    public static void onResume(Activity activity) {
    }
}
