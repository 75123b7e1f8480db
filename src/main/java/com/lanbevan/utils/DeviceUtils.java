/*
 * Builds hashed device identifiers and reads installed version codes. getImeiMd5 caches the
 * lowercased device ID in a static field; getDeviceId2 combines device ID, Android ID and serial
 * number into one MD5 that it stores in default SharedPreferences and reuses.
 */
package com.lanbevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

    private static String imeiValue = "360imei";
    private static String cachedImei;

    /**
     * 获取设备的IMEI号的MD5字符串
     *
     * @param context
     * @return
     */
    public static String getImeiMd5(Context context) {
        try {
            // The initial value means not yet fetched; if getDeviceId throws it stays unchanged,
            // the next call tries again, and this call hashes the marker itself.
            if ("360imei".equals(imeiValue)) {
                imeiValue = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
                if (imeiValue == null) {
                    // A null device ID is replaced by a fixed fallback so the MD5 below gets
                    // non-null input.
                    imeiValue = "360_DEFAULT_IMEI";
                } else {
                    imeiValue = imeiValue.toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Md5Utils.md5(imeiValue).toLowerCase();
    }

    /**
     * 获取由IMEI、ANDROID_ID和序列号拼接后的MD5字符串，结果缓存在SharedPreferences中
     *
     * @param context
     * @return
     */
    public static String getDeviceId2(Context context) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                    context);
            cachedImei = sp.getString("app_store_imei", "");
            // Once stored, this value is returned on later calls, including after restarts, so the
            // formula below only runs for devices without one.
            if (!TextUtils.isEmpty(cachedImei)) {
                return cachedImei;
            }
            String imei = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String androidId = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serialNumber = getSerialNumber();
            // String concatenation turns a null part into "null", so a missing device ID still
            // yields a hash.
            cachedImei = Md5Utils.md5(imei
                    + androidId + serialNumber)
                    .toLowerCase();
            sp.edit().putString("app_store_imei", cachedImei).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception this returns whatever cachedImei held, the empty string when the
        // preference was unset.
        return cachedImei;
    }

    private static String getSerialNumber() {
        String sn = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            // SystemProperties is a hidden platform class reached by reflection; invoking its
            // static method ignores the receiver, and any failure leaves "".
            sn = (String) method.invoke(cls, "ro.serialno");
        } catch (Exception e) {

        }
        return sn;
    }

    /**
     * 获取一个应用的版本号
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int getAppVersionCode(Context context, String packageName) {
        int ver = -1;
        try {
            // -1 stands for a package that is not installed.
            ver = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
        return ver;
    }
}
