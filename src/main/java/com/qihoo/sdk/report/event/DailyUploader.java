/*
 * Sends a device header record at most once per local calendar day. init keeps the application
 * context and registers a NetworkMonitor callback that retries whenever connectivity is gained or
 * lost. It also makes a first attempt at once. Each attempt runs on an executor from LogUtil,
 * holds a named ReportSession lock, checks mode, network and the last upload day, then posts the
 * header. KEY_LAST_UPLOAD_TIME is stored only after a 200 reply.
 */
package com.qihoo.sdk.report.event;

import android.content.Context;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.sdk.report.internal.HeaderBuilder;
import com.qihoo.sdk.report.internal.IdUtil;
import com.qihoo.sdk.report.internal.JsonUtil;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.NetworkMonitor;
import com.qihoo.sdk.report.internal.ReportSession;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;
import com.qihoo.sdk.report.ReportTask;

import java.net.HttpURLConnection;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class DailyUploader {
    /**
     * Set once in init from the application context, and every task reads it from here.
     */
    private static Context context;
    private static ExecutorService executor = LogUtil.newExecutor();

    public static void init(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
            NetworkMonitor.register(context, new NetworkMonitor.NetworkCallback() {
                @Override
                public final void onChanged() {
                }

                @Override
                public final void onAvailable(boolean connected, int type) {
                    uploadHeader();
                }

                @Override
                public final void onLost(boolean connected, int type) {
                    // A lost connection also triggers a run, but shouldUploadHeader then returns
                    // false while no network is available.
                    uploadHeader();
                }
            });
            uploadHeader();
        }
    }

    private static void uploadHeader() {
        ReportTask task = new ReportTask(false) {
            @Override
            public final void doRun() {
                ReportSession session = null;

                try {
                    // Callbacks and the first call can queue several runs; the session lock lets
                    // only one proceed, and the others return.
                    session = ReportSession.open(context, "dailyUploadHeader");
                    if (!session.tryLock()) {
                        LogUtil.debug("DailyUploadManager", "dailyUploadHeader is uploading  ");
                        return;
                    }

                    if (shouldUploadHeader()) {
                        postHeader();
                    }
                } catch (Throwable e) {
                    // Failures, including a non-200 reply rethrown by postHeader, are only logged.
                    // The next network change or init call retries.
                    LogUtil.error("DailyUploadManager", "upload", e);
                } finally {
                    if (session != null) {
                        session.unlock();
                        session.close();
                    }

                }
            }
        };
        executor.submit(task);
    }

    private static boolean shouldUploadHeader() {
        boolean isNewDay = false;
        if (QHConfig.isManualMode(context)) {
            LogUtil.debug("DailyUploadManager", "now is manual mode");
            return false;
        }
        if (QHConfig.isSafeModel(context)) {
            LogUtil.debug("DailyUploadManager", "now is safe mode");
            return false;
        }
        if (!LogUtil.isNetworkAvailable(context)) {
            LogUtil.debug("DailyUploadManager", "network is not available");
            return false;
        }
        // upload once per local calendar day
        long lastUploadTime = VersionStore.getLong(context, "KEY_LAST_UPLOAD_TIME", 0L);
        // Day numbers come from shifting each time by the zone's raw offset and dividing by
        // 86400000 ms. Example: a last upload at 22:00 local yesterday and now at 08:00 local give
        // different day numbers, so this returns true. With no stored time, the 0 default always
        // differs from today, so the first run uploads.
        long now = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        if (now / 86400000L != (lastUploadTime + TimeZone.getDefault().getRawOffset()) / 86400000L) {
            isNewDay = true;
        }
        LogUtil.debug("DailyUploadManager", "isSameDay: " + isNewDay);
        return isNewDay;
    }

    private static void postHeader() {
        try {
            JSONObject header = HeaderBuilder.build(context, LogUtil.getAppKey(context));
            JsonUtil.put(header, "oaid", IdUtil.getOaid(context));
            JsonUtil.put(header, "gaid", IdUtil.getGaid(context));
            LogUtil.debug("DailyUploadManager", "headerJson: " + header.toString());
            // The header JSON is passed through LogUtil.encodeContent before p, k and content are
            // joined into the POST body.
            String params = "p=spg&k=" + LogUtil.getAppKey(context) + "&content=" + LogUtil.encodeContent(header.toString());
            HttpURLConnection connection = null;

            try {
                connection = LogUtil.openConnection(SdkInfo.headerUrl, "POST", params, "UTF-8");
                if (connection.getResponseCode() != 200) {
                    throw new Exception("upload failed");
                }

                // Stored inside the try after the status check, so a failed post keeps the old day
                // and a later trigger retries.
                VersionStore.put(context, "KEY_LAST_UPLOAD_TIME", System.currentTimeMillis());
            } catch (Throwable e) {
                LogUtil.error("DailyUploadManager", "readFromPath", e);
                throw new Exception(e);
            } finally {
                if (connection != null) {
                    try {
                        LogUtil.closeQuietly(connection.getInputStream());
                    } catch (Throwable ignored) {
                    }
                }

                if (connection != null) {
                    connection.disconnect();
                }

            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Throws the argument unchanged; the erased cast lets checked exceptions leave postHeader
     * undeclared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
