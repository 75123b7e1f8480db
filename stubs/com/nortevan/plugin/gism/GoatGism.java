package com.nortevan.plugin.gism;

import android.app.Application;
import android.content.Context;

/** Stand-in for the Gism ad-attribution plugin: not enabled in this build, so PluginCallback calls nothing else. */
public class GoatGism {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Application application, boolean debug) {
    }

    public static void onAppActive() {
    }

    public static void trackRegisterEvent(String userType) {
    }

    public static void trackRevenueEvent(double amount, String skuDesc, String payWay, String currency) {
    }

    public static void trackCreateRoleEvent() {
    }

    public static void onExit() {
    }
}
