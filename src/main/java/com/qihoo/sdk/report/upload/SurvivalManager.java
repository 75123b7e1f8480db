/*
 * Sends a background liveness report carrying the SDK header. init runs once per process and
 * evaluates the current network type, then registers for Wi-Fi and mobile changes, which all pass
 * through handleNetworkChange. That method does nothing in manual or safe mode, uploads at once in
 * debug mode, and otherwise decides from the network type and the TimeCache send records. upload
 * queues a task on this class's own lazily created executor. The task prepares config, the store
 * and the sender, holds the "app_start" session lock while sending, records the send date and time
 * on success, and caches the header on failure.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.SafeRunnable;
import com.qihoo.sdk.report.executor.ExecutorHelper;
import com.qihoo.sdk.report.internal.HeaderBuilder;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.NetworkMonitor;
import com.qihoo.sdk.report.internal.ReportSession;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.sdk.report.internal.VersionStore;
import com.qihoo.sdk.report.store.ReportStore;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 后台活跃管理类（仅管理上传服务的启动）
 */
public class SurvivalManager {
    /**
     * Volatile for the double-checked creation in upload; this executor is separate from
     * EventReporter's.
     */
    private static volatile ExecutorService executor;
    /**
     * Read and written only inside the synchronized init, so concurrent callers register the
     * listener once.
     */
    private static boolean initialized;

    public synchronized static void init(final Context context)
    {
        if (initialized) {
            return;
        }

        initialized = true;
        handleNetworkChange(context, LogUtil.getNetworkType(context));
        NetworkMonitor.register(context, new NetworkMonitor.Listener() {
            @Override
            public final void onWifiChanged(boolean isWifiChanged, int networkType){
                SurvivalManager.handleNetworkChange(context, networkType);
            }

            @Override
            public final void onMobileChanged(boolean isMobileChanged, int networkType) {
                SurvivalManager.handleNetworkChange(context, networkType);
            }

            // Losing the network triggers no upload.
            @Override
            public final void onNetworkLost(){
            }
        });
    }

    private static void handleNetworkChange(Context context, int networkType) {
        LogUtil.debug("survivalFeedback", "当前网络名称：" + networkType);
        try {
            if (QHConfig.isManualMode(context))
                return;
            if (QHConfig.isSafeModel(context))
                return;
            if (QHConfig.isDebugMode(context)) {
                LogUtil.debug("survivalFeedback", "当前开启了调试模式");
                upload(context);
                return;
            }

            // On Wi-Fi only the send date matters and the interval is ignored.
            if (networkType == LogUtil.NETWORK_WIFI) {
                if (isSentToday(context)) {
                    return;
                }
                upload(context);
                return;
            }
            // On other networks an upload happens when the interval has elapsed even if a send is
            // already recorded for today; for example, a report sent earlier today is sent again
            // once getSurvivalInterval has passed.
            if ((isTimeExpired(context)) ||
                    (!isSentToday(context))) {
                upload(context);
                return;
            }
        } catch (Throwable e) {
            LogUtil.error("AppStartManager", "", e);
        }
    }

    private static boolean isSentToday(Context context) {
        return TimeCache.isSameDate(context, TimeCache.TimeCacheKey.SurvivalSendDate.name());
    }

    private static boolean isTimeExpired(Context context) {
        return TimeCache.isIntervalElapsed(context, TimeCache.TimeCacheKey.SurvivalSendTime.name(), SdkInfo.getSurvivalInterval(context));
    }

    private static void upload(final Context context) {
        LogUtil.debug("AppStartManager", "upload()");
        // The queued task refers only to the application context.
        final Context appContext = context.getApplicationContext();
        SdkInfo.init(appContext);
        LogUtil.debug("AppStartManager", "后台活跃上传服务已启动");
        SafeRunnable task = new SafeRunnable(true) {
            @Override
            public final void runSafely() {
                ReportSession session = null;
                try {
                    VersionStore.check(appContext);
                    SdkInfo.loadConfig(appContext);
                    // Each component is initialized only when its check shows it is not ready yet.
                    if (!ReportStore.isInitialized()) {
                        ReportStore.init(appContext);
                    }
                    if (!ReportSender.hasNetworks()) {
                        ReportSender.init(appContext);
                    }

                    session = ReportSession.open(appContext, "app_start");
                    // If the lock is not obtained, the task returns, and the finally block still
                    // unlocks and closes the opened session, ignoring any errors.
                    if (!session.tryLock()) {
                        LogUtil.debug("AppStartManager", "locked");
                        return;
                    }

                    JSONObject header = HeaderBuilder.build(appContext, LogUtil.getHeaderParams(appContext));
                    JSONObject jo = new JSONObject();
                    jo.put("header", header);
                    jo.put("type", 1);

                    LogUtil.debug("AppStartManager", jo.toString());
                    boolean result = ReportSender.sendNow(appContext, jo);

                    if (!result) {
                        LogUtil.debug("AppStartManager", "发送失败，加入本地缓存");
                        // The header is cached only while isSameDate is false for
                        // SurvivalSaveDate; recordDate then marks it, so further failures are not
                        // cached again until that check turns false.
                        if (!TimeCache.isSameDate(appContext, TimeCache.TimeCacheKey.SurvivalSaveDate.name())) {
                            ReportStore.saveData(appContext, header, 1L, QHStatAgent.DataUploadLevel.L5);
                            TimeCache.recordDate(appContext, TimeCache.TimeCacheKey.SurvivalSaveDate.name());
                        }
                    } else {
                        // Both records feed isSentToday and isTimeExpired on the next network
                        // change.
                        TimeCache.recordDate(appContext, TimeCache.TimeCacheKey.SurvivalSendDate.name());
                        TimeCache.recordTime(appContext, TimeCache.TimeCacheKey.SurvivalSendTime.name());
                    }
                } catch (Throwable e) {
                    if (LogUtil.hasFlag(SdkInfo.getExceptionMode(), 2)) {
                        QHStatAgent.onError(appContext, LogUtil.getStackTraceString(e), "dcsdk");
                    }
                    LogUtil.error("AppStartManager", "", e);
                } finally {
                    if (session != null) {
                        try {
                            session.unlock();
                            session.close();
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        };
        // Created on first upload from LogUtil.newExecutor, after ExecutorHelper.init has run with
        // the application context.
        if (executor == null)
            synchronized (SurvivalManager.class) {
                if (executor == null) {
                    ExecutorHelper.init(appContext);
                    executor = ExecutorHelper.wrap(LogUtil.newExecutor());
                }
            }
        executor.execute(task);
    }
}
