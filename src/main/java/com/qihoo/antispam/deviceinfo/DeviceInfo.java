/*
 * Reads device identifiers (Android ID, serial number, telephony device id and wlan0 MAC) and
 * hashes some of them into a combined MD5 id. Each reader that needs a permission checks it first
 * through hasPermission. When the permission is missing or a platform call fails, the reader
 * returns "" or null instead of throwing. hasPermission keeps the PackageManager from its first
 * call in a static field. log writes to logcat only while DeviceIdProvider.debug is true.
 */
package com.qihoo.antispam.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {
    /**
     * Core size 0, maximum 1 and an unbounded queue mean queued tasks run one at a time on a
     * single worker. With a keep-alive of 0, that worker ends once the queue is empty.
     */
    protected static ExecutorService executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    /**
     * Set from the context given to the first hasPermission call; every later call reuses it.
     */
    private static PackageManager packageManager;

    /**
     * Reads "android_id" from the System table first and falls back to Secure only when that is
     * empty. Returns null if neither table has the value.
     */
    protected static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(androidId))
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return androidId;
    }

    /**
     * Needs READ_PHONE_STATE. On API 26 and later it uses Build.getSerial. Earlier versions read
     * the ro.serialno property through reflection. Any failure is logged and the result stays "".
     */
    protected static String getSerialNo(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            log("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
            return "";
        }
        String serialNo = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNo = Build.getSerial();
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // SystemProperties.get is static, so the receiver passed to invoke is ignored.
                serialNo = (String) (get.invoke(c, "ro.serialno"));
            }
        } catch (Throwable e) {
            log("QHDevice", "getSerialNo", e);
        }
        return serialNo;
    }

    /**
     * Returns the wlan0 address as upper-case hex pairs joined by colons. It returns null without
     * ACCESS_WIFI_STATE, when there is no wlan0, when wlan0 has no hardware address, or on any
     * error.
     */
    protected static String getWifiMac(Context context) {
        try {
            if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                log("QHDevice", "not has permission android.permission.ACCESS_WIFI_STATE", null);
                return null;
            }
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // For a byte, %02X prints the unsigned value, so -1 becomes "FF". Six
                        // bytes give "AA:BB:CC:DD:EE:FF:" before the trailing colon is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }

        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns "" when the flag map disables READ_PHONE_STATE or the package lacks that permission.
     * It also returns "" when the telephony service is absent, reports null, or throws.
     */
    private static String getDeviceId(Context context) {
        if (!DeviceIdProvider.isFlagEnabled(Manifest.permission.READ_PHONE_STATE)) {
            log("QHDevice", "getDeviceId READ_PHONE_STATE  is  disable", null);
            return "";
        }

        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            log("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
            return "";
        }

        String value_ = "";
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if ((localTelephonyManager != null) && (localTelephonyManager.getDeviceId() != null)) {
                value_ = localTelephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
        }
        return value_;
    }

    /**
     * Builds a 32-character lower-case hex digest. Masking with 0xFF turns a byte such as -1 into
     * 255 ("ff"), and values below 16 get a leading zero, so 10 becomes "0a". On failure it
     * returns the literal "md5error", not null.
     */
    protected static String md5(String text) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(text.getBytes("UTF-8"));
            byte[] arrayOfByte = localMessageDigest.digest();
            StringBuilder localStringBuilder = new StringBuilder(64);
            int i = arrayOfByte.length;
            for (int j = 0; j < i; j++) {
                int k = arrayOfByte[j] & 0xFF;
                if (k < 16)
                    localStringBuilder.append("0");
                localStringBuilder.append(Integer.toHexString(k));
            }
            return localStringBuilder.toString();
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
        return "md5error";
    }

    protected static void log(String tag, String msg, Throwable e) {
        if (DeviceIdProvider.debug)
            Log.d("QHDevice_" + tag, msg, e);
    }

    protected static String getDeviceIdOrEmpty(Context applicationContext) {
        String temp = getDeviceId(applicationContext);
        return temp == null ? "" : temp;
    }

    /**
     * Hashes device id + Android ID + serial, so the result changes if any of the three changes. A
     * null Android ID joins as the text "null". For example, "" + "abc" + "" hashes "abc".
     */
    protected static String getUniqueId(Context applicationContext) {
        try {
            String customValue = "";
            if (!TextUtils.isEmpty(customValue))
                return customValue;
            String idA = getDeviceIdOrEmpty(applicationContext);
            String idB = getAndroidId(applicationContext);
            String idC = getSerialNo(applicationContext);
            return md5(idA + idB + idC);
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Grants only on PERMISSION_GRANTED; any exception, such as a null context, gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        try {
            if (packageManager == null)
                packageManager = context.getPackageManager();
            int statusCode = packageManager.checkPermission(permission, context.getPackageName());
            if (statusCode == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Throwable localThrowable) {
        }
        return result;
    }
}
