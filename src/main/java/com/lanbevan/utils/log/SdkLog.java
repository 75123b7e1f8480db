package com.lanbevan.utils.log;

import android.util.Log;

/**
 * 更新流程日志；错误码：10002 空响应，10003 响应不是JSON，10012 apk不存在，10015 apk无效，10016 安装器启动失败
 */
public class SdkLog {
    private static final String TAG = "UpdateSdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(int code) {
        Log.e(TAG, "error " + code);
    }
}
