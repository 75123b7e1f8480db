package com.lanbevan.utils;

import android.util.Log;

/**
 * 调试日志，"adb shell setprop log.tag.UpdateSdk DEBUG" 后打开
 */
public class Logger {
    private static final String TAG = "UpdateSdk";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition && isDebug()) {
            throw new AssertionError();
        }
    }
}
