/*
 * Reports an app-activation record once per install, and a retention event on the local day after
 * first use. init stores the context in a static field and queues uploadAppActive on a lazily
 * built executor. Each run holds a named ReportSession lock, records the first-call time, and
 * tries the retention event. It then sends the activation payload either to the general URL or,
 * when only the IMEI variant is still pending, to the IMEI URL. Success timestamps in VersionStore
 * gate each step, so a delivered record is not sent again.
 */
package com.qihoo.sdk.report.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.VisibleForTesting;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.internal.IdUtil;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.Md5Utility;
import com.qihoo.sdk.report.internal.ReportSession;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.executor.ExecutorHelper;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppActiveUploader {
    /**
     * Set by init and read by every check and payload builder below, so init must run before any
     * of them.
     */
    @VisibleForTesting
    static Context context;
    private static volatile ExecutorService executor;

    public static void init(Context appContext) {
        try {
            context = appContext;
            uploadAppActive(appContext);
        } catch (Throwable e) {
            LogUtil.error("AppActiveManager", "init", e);
        }

    }

    /**
     * Every call takes the class lock before the null check. Core size 0, one thread at most and
     * an unbounded queue mean that queued uploads run one at a time, in order.
     */
    private static ExecutorService getExecutor(Context appContext) {
        synchronized(AppActiveUploader.class) {
            if (executor == null) {
                ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
                ExecutorHelper.init(appContext);
                executor = ExecutorHelper.wrap(pool);
            }

            return executor;
        }
    }

    public static void uploadAppActive(final Context appContext) {
        LogUtil.debug("AppActiveManager", "app active upload ");

        getExecutor(appContext).submit(new ReportTask(false) {
            @Override
            public final void doRun() {
                int attempt = 0;
                ReportSession session = null;

                try {
                    // The named session lock keeps a second run from uploading while one holds it;
                    // a run that fails to get the lock returns at once.
                    session = ReportSession.open(appContext, "appActive");
                    if (!session.tryLock()) {
                        LogUtil.debug("AppActiveManager", "app active is uploading  ");
                        return;
                    }
                    // Must run before canUploadAppRetain. Without a stored first-call time, the
                    // default 0 would put the first day at the epoch, and the next-day test could
                    // never pass.
                    recordFirstCallTime();

                    try {
                        if (canUploadAppRetain()) {
                            // The QHStatAgent event is raised only once, guarded by its own flag,
                            // so retrying the post on a later run does not raise it again.
                            if (!VersionStore.getBoolean(context, "KEY_RETAIN_QDAS_EVENT_FLAG", false)) {
                                QHStatAgent.onEvent(context, "$retain1", "", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
                                VersionStore.put(context, "KEY_RETAIN_QDAS_EVENT_FLAG", true);
                            }

                            // Three tries: a 1 s wait after the first failure, 3 s after the
                            // second, and none after the third. Storing KEY_UPLOAD_RETAIN_TIME on
                            // success makes canUploadAppRetain return false from then on.
                            while(attempt < 3) {
                                try {
                                    String params = AdvEventUploader.buildParams(context, "$retain1");
                                    postRequest(params, SdkInfo.advEventUrl);
                                    VersionStore.put(context, "KEY_UPLOAD_RETAIN_TIME", System.currentTimeMillis());
                                    LogUtil.debug("AppActiveManager", "upload Reatin  log success");
                                    break;
                                } catch (Throwable e) {
                                    LogUtil.error("AppActiveManager", "onEvent", e);

                                    try {
                                        if (attempt == 0) {
                                            Thread.sleep(1000L);
                                        } else if (attempt == 1) {
                                            Thread.sleep(3000L);
                                        }
                                    } catch (Throwable ignored) {
                                    }

                                    ++attempt;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A retention failure is only logged, so the activation step below still
                        // runs.
                        LogUtil.error("AppActiveManager", "uploadReatin", e);
                    }

                    if (canUploadAppActive()) {
                        // wait up to five times for the device id before sending anyway
                        for(attempt = 0; attempt <= 5; ++attempt) {
                            if (hasPhonePermission() || attempt == 5) {
                                // A failure here is rethrown unchecked and leaves doRun after the
                                // finally releases the session. No success time is stored, so a
                                // later run tries again.
                                sendAppActiveLog(attempt, SdkInfo.appActiveUrl);
                                break;
                            }

                            try {
                                LogUtil.debug("AppActiveManager", "not get deviceId sleep 2000ms");
                                Thread.sleep(2000L);
                            } catch (Throwable ignored) {
                            }
                        }

                    } else if (canUploadAppActiveWithIMEI()) {
                        // Reached only when the activation record was delivered without an IMEI
                        // but not yet with one. It sends once to the IMEI URL, and only if an IMEI
                        // can be read now.
                        if (hasPhonePermission()) {
                            sendAppActiveLog(0, SdkInfo.appActiveImeiUrl);
                        } else {
                            LogUtil.debug("AppActiveManager", "app active is not have ReadPhonePermissions");
                        }

                    }
                } finally {
                    // Runs even when tryLock failed or a send threw.
                    if (session != null) {
                        session.unlock();
                        session.close();
                    }

                }

            }
        });
    }

    /**
     * Allows the activation upload only before its first success; any stored
     * KEY_UPLOAD_SUCCESS_TIME blocks it.
     */
    @VisibleForTesting
    static boolean canUploadAppActive() {
        if (QHConfig.isManualMode(context)) {
            LogUtil.debug("AppActiveManager", "now is manual mode");
            return false;
        } else if (QHConfig.isSafeModel(context)) {
            LogUtil.debug("AppActiveManager", "now is safe mode ");
            return false;
        } else if (VersionStore.getLong(context, "KEY_UPLOAD_SUCCESS_TIME", 0L) > 0L) {
            LogUtil.debug("AppActiveManager", "has upload success ");
            return false;
        } else if (!LogUtil.isNetworkAvailable(context)) {
            LogUtil.debug("AppActiveManager", "network is not available");
            return false;
        } else {
            return true;
        }
    }

    private static boolean canUploadAppRetain() {
        if (QHConfig.isManualMode(context)) {
            LogUtil.debug("AppActiveManager", "checkRetainPeriod now is manual mode");
            return false;
        } else if (QHConfig.isSafeModel(context)) {
            LogUtil.debug("AppActiveManager", "checkRetainPeriod now is safe mode");
            return false;
        } else if (!LogUtil.isNetworkAvailable(context)) {
            LogUtil.debug("AppActiveManager", "checkRetainPeriod network is not available ");
            return false;
        } else if (VersionStore.getLong(context, "KEY_UPLOAD_RETAIN_TIME", 0L) > 0L) {
            LogUtil.debug("AppActiveManager", "checkRetainPeriod has upload Retain log ");
            return false;
        } else {
            // true only on the local calendar day right after the first call
            long firstCallTime = VersionStore.getLong(context, "KEY_FIRST_CALL_TIME", 0L);
            // Times are shifted by the zone's raw offset before dividing by 86400000 ms, so day
            // numbers follow local days. Example at UTC+8: a first call at 23:00 local on day N
            // and now at 00:30 local on day N+1 give a difference of 1, so this returns true. If
            // the first run after that is on day N+2, the difference is 2, no later day can give
            // 1, and the event is never sent.
            long now = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
            boolean isNextDay = now / 86400000L - (firstCallTime + TimeZone.getDefault().getRawOffset()) / 86400000L == 1L;
            LogUtil.debug("AppActiveManager", "isNotSameDay: " + isNextDay);
            return isNextDay;
        }
    }

    /**
     * Like canUploadAppActive, but keyed on the IMEI success time, so it stays true after a
     * delivery that carried no IMEI.
     */
    private static boolean canUploadAppActiveWithIMEI() {
        if (QHConfig.isManualMode(context)) {
            LogUtil.debug("AppActiveManager", "checkPeriodWithImei now is manual mode");
            return false;
        } else if (QHConfig.isSafeModel(context)) {
            LogUtil.debug("AppActiveManager", "checkPeriodWithImei now is safe mode");
            return false;
        } else if (VersionStore.getLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L) > 0L) {
            LogUtil.debug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
            return false;
        } else if (!LogUtil.isNetworkAvailable(context)) {
            LogUtil.debug("AppActiveManager", "checkPeriodWithImei network is not available ");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts k=appkey, c=encrypted payload, t=a, r=CRC32 of c and rt=send time. The IMEI success
     * time is stored only if the payload held imei_md5; the general success time is stored after
     * any 200 reply. Errors go up unchecked.
     */
    @VisibleForTesting
    private static void sendAppActiveLog(int times, String url) {
        try {
            JSONObject payload = buildPayload(times);
            boolean hasImei = !TextUtils.isEmpty(payload.optString("imei_md5", null));
            String content = new String(encrypt(payload.toString()), "UTF-8");
            CRC32 crc = new CRC32();
            // The CRC covers the Base64 text, which is ASCII, so the default charset yields the
            // same bytes as UTF-8.
            crc.update(content.getBytes());
            String keyPart = "k=" + LogUtil.getAppKey(context);
            String contentPart = "&c=" + content;
            String crcPart = "&r=" + crc.getValue();
            String timePart = "&rt=" + System.currentTimeMillis();
            String params = keyPart + contentPart + "&t=a" + crcPart + timePart;
            postRequest(params, url);
            if (hasImei) {
                VersionStore.put(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", System.currentTimeMillis());
            }

            VersionStore.put(context, "KEY_UPLOAD_SUCCESS_TIME", System.currentTimeMillis());
            LogUtil.debug("AppActiveManager", "upload app active log success");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * Non-200 replies and connection errors are wrapped and rethrown unchecked. The response
     * stream and the connection are released in every case.
     */
    private static void postRequest(String params, String url) {
        try {
            HttpURLConnection connection = null;
            try {
                connection = LogUtil.openConnection(url, "POST", params, "UTF-8");
                if (connection.getResponseCode() != 200) {
                    throw new Exception("upload failed");
                }
            } catch (Throwable e) {
                LogUtil.error("AppActiveManager", "readFromPath", e);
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

    private static boolean hasPhonePermission() {
        // True only with a readable IMEI and, on API 23 to 28, READ_PHONE_STATE granted; below 23
        // no permission is checked. From 29 up the ternary yields false. On API 30, for example,
        // this always returns false, so the activation loop waits the full 10 s and the IMEI
        // branch never sends.
        return (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 28
                ? LogUtil.hasPermission(context, "android.permission.READ_PHONE_STATE") : Build.VERSION.SDK_INT < 23)
                && !TextUtils.isEmpty(LogUtil.getImei(context));
    }

    /**
     * Builds the plain JSON before encryption, and times is stored as ttimes. atime falls back to
     * now if no first-call time is stored, and itime and utime stay 0 when the package lookup
     * fails. screen is omitted when there is no WindowManager. A JSONException from put is
     * rethrown unchecked.
     */
    @VisibleForTesting
    private static JSONObject buildPayload(int times) {
        long installTime = 0L;
        long updateTime = 0L;

        try {
            JSONObject payload = new JSONObject();
            String channel = LogUtil.getChannel(context);
            payload.put("channel", TextUtils.isEmpty(channel) ? "DEFAULT_CHANNEL" : channel);
            payload.put("oaid", IdUtil.getOaid(context));
            payload.put("gaid", IdUtil.getGaid(context));
            payload.put("appkey", LogUtil.getAppKey(context));
            String imei = LogUtil.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                payload.put("imei_md5", Md5Utility.getMD5(imei));
            }

            payload.put("androidid", LogUtil.getAndroidId(context));
            payload.put("versionName", LogUtil.getVersionName(context));
            payload.put("fingerprint", Build.FINGERPRINT);
            payload.put("brand", Build.BRAND);
            payload.put("model", Build.MODEL);
            payload.put("mf", Build.MANUFACTURER);
            payload.put("osVersion", LogUtil.getOsVersion());
            payload.put("ttimes", times);
            payload.put("lang", Locale.getDefault().getLanguage());
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                payload.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            }

            payload.put("pkg", context.getPackageName());
            payload.put("atime", VersionStore.getLong(context, "KEY_FIRST_CALL_TIME", System.currentTimeMillis()));

            try {
                PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
                installTime = packageInfo.firstInstallTime;
                updateTime = packageInfo.lastUpdateTime;
            } catch (Throwable e) {
                LogUtil.error("AppActiveManager", "app time", e);
            }

            payload.put("itime", installTime);
            payload.put("utime", updateTime);
            payload.put("os", "android");
            payload.put("m2", LogUtil.getM2(context));
            return payload;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the first-call time only once; a stored positive value is never overwritten, so it
     * marks the earliest run that reached this point.
     */
    @VisibleForTesting
    static void recordFirstCallTime() {
        long firstCallTime = VersionStore.getLong(context, "KEY_FIRST_CALL_TIME", 0L);
        if (firstCallTime > 0L) {
            LogUtil.debug("AppActiveManager", "has write first call time ");
        } else {
            VersionStore.put(context, "KEY_FIRST_CALL_TIME", System.currentTimeMillis());
        }
    }

    /**
     * AES in CBC mode with PKCS5 padding, keyed from the decoded constant. Returns the ciphertext
     * as Base64 without line breaks, or null after logging any failure.
     */
    @VisibleForTesting
    private static byte[] encrypt(String text) {
        try {
            String keyBase64 = "aUsyJnpDMjI2eVU0YVM1MQ==";
            byte[] key = Base64.decode(keyBase64.getBytes("UTF-8"), Base64.NO_WRAP);
            IvParameterSpec ivSpec = new IvParameterSpec(key);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            return Base64.encode(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error("AppActiveManager", "encrypt", e);
            return null;
        }
    }

    /**
     * The unchecked cast is erased, so the original Throwable is thrown as is, checked or not; the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
