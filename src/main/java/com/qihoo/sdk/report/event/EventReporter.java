/*
 * Records one custom analytics event and, when asked, triggers an immediate upload. onEvent checks
 * the event permission and the sampling plan, builds the event record with EventBuilder, stores it
 * through ReportStore, and then starts an upload when the level is L9 or debug mode is on with a
 * network connection. getExecutor lazily creates a single-thread executor, wrapped by
 * ExecutorHelper, that other classes such as NetworkChecker share for background work. Failures
 * inside onEvent's main try are logged, and reported when the exception mode allows it, instead of
 * reaching the caller.
 */
package com.qihoo.sdk.report.event;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.qihoo.qpush.report.AbTestTag;
import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.executor.ExecutorHelper;
import com.qihoo.sdk.report.internal.EventBuilder;
import com.qihoo.sdk.report.internal.HeaderBuilder;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;
import com.qihoo.sdk.report.store.ReportStore;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {
    /**
     * Volatile so that the double-checked locking in getExecutor publishes a fully built executor
     * to other threads.
     */
    private static volatile ExecutorService executor;
    public static ThreadLocal threadLocal = new ThreadLocal();

    /**
     * Double-checked lazy creation means ExecutorHelper.init runs only for the first caller, and
     * the context passed on later calls is ignored.
     */
    public static ExecutorService getExecutor(Context context) {
        if (executor == null)
            synchronized (EventReporter.class) {
                if (executor == null) {
                    ExecutorHelper.init(context);
                    executor = ExecutorHelper.wrap(Executors.newSingleThreadExecutor());
                }
            }
        return executor;
    }

    /**
     * 报告自定义事件发生。
     *
     * @param context              上下文
     * @param eventId              报告给统计服务器的事件ID
     * @param category             事件主题分类
     * @param params               用户自定义的参数
     * @param dataUploadLevel      上报等级，L9 时立即上传
     */
    public static void onEvent(Context context, String eventId, String category, Map params, int reportMode, QHStatAgent.DataUploadLevel dataUploadLevel, QHStatAgent.SamplingPlan sampling, String actionId, AbTestTag abTestTag) {
        LogUtil.debug("Event", "onEvent:" + eventId + ",DataUploadLevel:" + dataUploadLevel.name());
        QHStatAgent.init(context);
        Context sdkContext = SdkInfo.getSdkContext(context);
        boolean isActivity = context instanceof Activity;
        boolean isService = false;
        if ((!isActivity) && ((context instanceof Service)))
            isService = true;
        // The stack is captured only when the context is neither an Activity nor a Service, so the
        // caller flag can then depend on whether QHStatAgent.onEvent is on the call stack.
        StackTraceElement[] stackTraceElements = null;
        if (!((isActivity) || (isService)))
            stackTraceElements = Thread.currentThread().getStackTrace();
        long eventTime = System.currentTimeMillis();
        try {
            // 检查自定义事件服务的开通权限
            if ((!SdkInfo.getPermissions(sdkContext).hasPermission(16)) && (!eventId.startsWith("$"))) {
                LogUtil.log("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心", null);
                return;
            }
            // 判断当前事件是否需要被采样
            boolean result = SdkInfo.shouldSample(sdkContext, sampling.name());
            if (!result) {
                LogUtil.log("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心", null);
                return;
            }
            LogUtil.debug("Event", "SamplingPlan:" + sampling.name() + ",shouldReport:" + result);
            HeaderBuilder.setCallerFlag(sdkContext, (isActivity) || (isService) || (LogUtil.isCalledFrom(stackTraceElements, QHStatAgent.class.getName(), "onEvent")));
            // The event is always saved at L5 whatever level was requested; the requested level
            // only decides the immediate upload below.
            ReportStore.saveEvent(sdkContext, EventBuilder.build(sdkContext, eventId, category, params, reportMode, actionId, abTestTag, eventTime), true, QHStatAgent.DataUploadLevel.L5);
            // For example, L9 always uploads now, while any other level uploads now only in debug
            // mode with a connected network.
            if ((dataUploadLevel == QHStatAgent.DataUploadLevel.L9) || ((QHConfig.isDebugMode(sdkContext)) && (LogUtil.isNetworkConnected(sdkContext))))  {
                VersionStore.saveLevel(sdkContext, "L9");
                LogUtil.uploadNow(sdkContext, true);
            }
        } catch (Throwable e) {
            try {
                // The inner catch swallows failures of this reporting and logging, so onEvent
                // still returns normally.
                if (LogUtil.hasFlag(SdkInfo.getExceptionMode(), 2)) {
                    QHStatAgent.onError(sdkContext, LogUtil.getStackTraceString(e), "dcsdk");
                }
                LogUtil.error("Event", "", e);
                return;
            } catch (Throwable e1) {
            }
        }

    }
}
