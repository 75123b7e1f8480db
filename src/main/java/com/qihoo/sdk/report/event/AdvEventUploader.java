/*
 * Sends a single named event as a POST request to the event URL held in SdkInfo. uploadEvent
 * queues a task on a lazily built executor. The task drops the event in manual mode, in safe mode
 * or when there is no network, and otherwise calls postEvent up to three times. postEvent builds
 * the body with buildParams, which AppActiveUploader also reuses, and treats any status other than
 * 200 as a failure that it rethrows unchecked.
 */
package com.qihoo.sdk.report.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.sdk.report.internal.IdUtil;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.Md5Utility;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.config.ControlFlag;
import com.qihoo.sdk.report.executor.ExecutorHelper;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdvEventUploader {
    /**
     * Created on first use by getExecutor. It is volatile so that the unlocked first check sees an
     * executor fully built by another thread.
     */
    private static volatile ExecutorService executor;

    private static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized(EventReporter.class) {
                if (executor == null) {
                    // Core size 0, at most one thread and an unbounded queue: tasks run one after
                    // another in submission order, and the thread ends once the queue is empty.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                    ExecutorHelper.init(context);
                    executor = ExecutorHelper.wrap(pool);
                }
            }
        }

        return executor;
    }

    /**
     * gaid and the IMEI digest are added only when non-empty, while oaid, androidid, channel and
     * uid are always appended. Model, manufacturer and brand each depend on their own ControlFlag
     * bit (0, 5 and 4) and are left out when longer than 20 characters. For example, a
     * 24-character model gives no model field.
     */
    public static String buildParams(Context context, String eventName) {
        ControlFlag flag = SdkInfo.getControlFlag(context);
        StringBuilder builder = new StringBuilder();
        builder.append("appkey=" + LogUtil.getAppKey(context));
        String id = IdUtil.getGaid(context);
        if (!TextUtils.isEmpty(id)) {
            builder.append("&gaid=" + id);
        }

        builder.append("&oaid=" + IdUtil.getOaid(context));
        builder.append("&androidid=" + LogUtil.getAndroidId(context));
        id = LogUtil.getImei(context);
        if (!TextUtils.isEmpty(id)) {
            // Only the MD5 digest of the IMEI is sent, not the raw value.
            builder.append("&imei_md5=" + Md5Utility.getMD5(id));
        }

        builder.append("&os=0");
        builder.append("&vc=2.16.7_1aaf24f5");
        String value;
        if (flag.isEnabled(0)) {
            value = Build.MODEL;
            if (value.length() <= 20) {
                builder.append("&model=" + value);
            }
        }

        if (flag.isEnabled(5)) {
            value = Build.MANUFACTURER;
            if (value.length() <= 20) {
                builder.append("&mf=" + value);
            }
        }

        if (flag.isEnabled(4)) {
            value = Build.BRAND;
            if (value.length() <= 20) {
                builder.append("&br=" + value);
            }
        }

        builder.append("&ch=" + LogUtil.getChannel(context));
        builder.append("&pkg=" + context.getPackageName());
        builder.append("&u=" + VersionStore.getString(context, "uid", null));
        builder.append("&event_name=" + eventName);
        return builder.toString();
    }

    public static void uploadEvent(final Context context, final String eventName) {
        ReportTask task = new ReportTask(false) {
            @Override
            public final void doRun() {
                if (QHConfig.isManualMode(context)) {
                    return;
                }
                if (QHConfig.isSafeModel(context)) {
                    return;
                }
                if (!LogUtil.isNetworkAvailable(context)) {
                    LogUtil.debug("AdvEventManager", "network is not availale");
                    return;
                }
                // up to three attempts, waiting 1s and then 3s between them
                int attempt = 0;
                while (attempt < 3) {
                    try {
                        postEvent(context, eventName);
                        LogUtil.debug("AdvEventManager", "upload adver event " + eventName + " succcess");
                        return;
                    } catch (Throwable e) {
                        LogUtil.error("AdvEventManager", "onEvent", e);
                        // An interrupted sleep is swallowed, and the next attempt starts at once.
                        try {
                            if (attempt == 0) {
                                Thread.sleep(1000L);
                                LogUtil.debug("AdvEventManager", "sleep: 1000\u6beb\u79d2");
                            } else if (attempt == 1) {
                                Thread.sleep(3000L);
                                LogUtil.debug("AdvEventManager", "sleep: 3000\u6beb\u79d2");
                            }
                        } catch (Throwable ignored) {
                        }
                        attempt++;
                    }
                }
            }
        };
        getExecutor(context).execute(task);
    }

    /**
     * The finally step guards getInputStream because it can itself throw on an error status, then
     * disconnects in every case.
     */
    static void postEvent(Context context, String eventName) {
        try {
            String params = buildParams(context, eventName);
            HttpURLConnection connection = null;
            try {
                connection = LogUtil.openConnection(SdkInfo.advEventUrl, "POST", params, "UTF-8");
                if (connection.getResponseCode() != 200) {
                    throw new Exception("upload failed");
                }
            } catch (Throwable e) {
                LogUtil.error("AdvEventManager", "readFromPath", e);
                // Wraps every failure, including the status failure above, in a checked Exception,
                // which the outer catch passes on unchanged.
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
     * The cast to T is erased and T is inferred as RuntimeException, so the original Throwable,
     * checked or not, is thrown as is. It never returns; the return type only lets callers write
     * throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
