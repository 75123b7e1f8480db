package com.qihoo.pushsdk;

import android.content.Context;

/**
 * Stand-in for the QPush client core's worker (the QPush SDK is not served): it holds the application Context, which
 * the core's receiver gives it when the first push broadcast arrives.
 */
public class PushSdkWorker {
    private static Context context;

    public static void init(Context context) {
        PushSdkWorker.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
