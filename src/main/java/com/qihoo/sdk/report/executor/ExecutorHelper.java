package com.qihoo.sdk.report.executor;

import android.content.Context;

import com.qihoo.sdk.report.internal.SdkInfo;

import java.util.concurrent.ExecutorService;

public final class ExecutorHelper {
    /** 记下SDK的Context，供后台任务使用 */
    public static void init(Context context) {
        if (context != null) {
            SdkInfo.init(context);
        }
    }

    public static ExecutorService wrap(ExecutorService executor) {
        return executor;
    }
}
