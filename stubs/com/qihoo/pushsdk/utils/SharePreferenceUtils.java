package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the QPush client core's settings (the QPush SDK is not served): whether the Umeng vendor channel is
 * open, "umeng_open_status" in the "qpush_settings" preferences, off unless set.
 */
public class SharePreferenceUtils {
    private final SharedPreferences prefs;

    private SharePreferenceUtils(Context context) {
        prefs = context.getSharedPreferences("qpush_settings", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context);
    }

    public boolean getUmengOpenStatus() {
        return prefs.getBoolean("umeng_open_status", false);
    }
}
