package com.nortevan.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the KuaiShou ad-attribution plugin: not enabled in this build, so PluginCallback calls nothing else. */
public class GoatKuaiShou {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Activity activity, boolean debug) {
    }

    public static void onAppActive() {
    }

    public static void trackRegisterEvent() {
    }

    public static void trackRevenueEvent(double amount) {
    }

    public static void trackCreateRoleEvent(String roleName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
