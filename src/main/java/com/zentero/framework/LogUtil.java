package com.zentero.framework;

import android.util.Log;

/**
 * The Q-coin pay SDK's log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
