package com.qihoo.qdas;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.internal.LogUtil;

/**
 * 推送各通道（标签见 ErrorTags）的异常，经统计SDK上报
 */
public class QDasManager {
    public static void onError(Context context, Throwable error, String tag) {
        QHStatAgent.onError(context, LogUtil.getStackTraceString(error), tag);
    }
}
