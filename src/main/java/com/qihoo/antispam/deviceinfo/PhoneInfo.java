/*
 * Static readers for telephony identifiers (device id, IMEI, MEID), Android ID, serial number,
 * wlan0 MAC, screen brightness, CPU hardware name and processor count. The telephony readers first
 * check READ_PHONE_STATE through PermissionUtils and return "" when it is missing. Several of them
 * also return "" below API 26, where getImei and getMeid do not exist. Most readers chain
 * fallbacks: when one platform call gives an empty value, they try the next. The methods share no
 * state.
 */
package com.qihoo.antispam.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class PhoneInfo {

    /**
     * Needs both PermissionUtils checks to pass. It then tries getDeviceId, then getImei, then
     * getImei again by reflection while the value is still empty. Any Throwable returns "",
     * including the error a direct getImei call raises on platforms without that method. A null
     * from every step is returned as null.
     */
    static public String getImeiOrDeviceId(Context context) {
        if (!PermissionUtils.isPermissionAllowed(android.Manifest.permission.READ_PHONE_STATE)) {
            Log.e("holmes", "getDeviceId 没有获取权限: READ_PHONE_STATE ");
            return "";
        }
        if (!PermissionUtils.hasPackagePermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            Log.e("holmes", "getDeviceId 没有获取权限: READ_PHONE_STATE ");
            return "";
        }
        String str = "";
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (localTelephonyManager != null)
                str = localTelephonyManager.getDeviceId();
            if ((localTelephonyManager != null) && (TextUtils.isEmpty(str)))
                str = localTelephonyManager.getImei();
            if ((localTelephonyManager != null) && (TextUtils.isEmpty(str))) {
                Method localMethod = localTelephonyManager.getClass().getMethod("getImei", new Class[0]);
                str = (String) localMethod.invoke(localTelephonyManager, new Object[0]);
            }
            return str;
        } catch (Throwable localThrowable) {
            return "";
        }
    }

    /**
     * Gives "" for a null context, a missing permission, or API below 26. Otherwise it asks for
     * getImei(slotIndex) and, if that is empty, tries a reflected getDeviceId(int). Only
     * reflection errors are logged and swallowed; an exception from the getImei call itself
     * reaches the caller.
     */
    public static String getImeiBySlot(Context context, int slotIndex) {
        String str = "";
        // 扩展的获取设备的信息的接口
        if (context == null) {
            return str;
        }
        if (!PermissionUtils.hasPermission(context,
                android.Manifest.permission.READ_PHONE_STATE)) {
            Log.e("holmes", "getImei 没有获取权限: READ_PHONE_STATE ");
            return str;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return str;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            str = telephonyManager.getImei(slotIndex);
        }

        // 如果第一个imei号获取不到，则使用第二个imei号的获取方式获取
        if (TextUtils.isEmpty(str)) {
            if (telephonyManager == null) {
                return str;
            }
            Method method = null;
            Class<?> classType = telephonyManager.getClass();
            try {
                method = classType.getMethod("getDeviceId", new Class[]{Integer.TYPE});
                Object result = null;
                // A negative slot skips the reflected call, so the result stays empty.
                if (slotIndex >= 0) {
                    if (method == null) {
                        return str;
                    }
                    result = method.invoke(telephonyManager, slotIndex);
                }
                if (result != null && result instanceof String) {
                    str = (String) result;
                }
            } catch (Throwable e) {
                // 暂时不抛出异常，异常不能影响接下来的动作
                Log.e("holmes", "", e);
            }
        }
        return str;
    }

    /**
     * Same guards as getImeiBySlot. It prefers getImei and falls back to getDeviceId when that is
     * empty; neither call is wrapped in a try.
     */
    public static String getImei(Context context) {
        String str = "";
        if (context == null)
            return str;
        if (!PermissionUtils.hasPermission(context,
                android.Manifest.permission.READ_PHONE_STATE)) {
            Log.e("holmes", "getImei 没有获取权限: READ_PHONE_STATE ");
            return str;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return str;
        }
        TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (localTelephonyManager != null)
            str = localTelephonyManager.getImei();
        if ((localTelephonyManager != null) && (TextUtils.isEmpty(str)))
            str = localTelephonyManager.getDeviceId();
        return str;
    }

    /**
     * Returns the MEID on API 26 and later; otherwise, or without the permission, it returns "".
     */
    public static String getMeid(Context context) {
        String str = "";
        if (context == null)
            return str;
        if (!PermissionUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            Log.e("holmes", "getMeid 没有获取权限: READ_PHONE_STATE ");
            return str;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return str;
        TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (localTelephonyManager != null)
            str = localTelephonyManager.getMeid();
        return str;
    }

    /**
     * Checks Secure before System, the reverse of DeviceInfo.getAndroidId. Either source can win
     * when both hold a value, and the result is null when neither does.
     */
    public static String getAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(str))
            str = Settings.System.getString(context.getContentResolver(), "android_id");
        return str;
    }

    /**
     * Same two ways of reading the serial as DeviceInfo.getSerialNo. Only Exception is caught
     * here, so an Error thrown by reflection would propagate.
     */
    public static String getSerialNumber(Context context) {
        String str = "";
        try {

            if (context != null && PermissionUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                if (str == null || TextUtils.isEmpty(str)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        str = Build.getSerial();
                    } else {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        Method get = c.getMethod("get", String.class);
                        str = (String) get.invoke(c, "ro.serialno");
                    }
                }
            } else {
                Log.e("holmes", "没有获取权限: READ_PHONE_STATE ");
            }
        } catch (Exception e) {
        }
        return str;
    }


    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the stored brightness setting, or -1 when it is missing or cannot be read.
     */
    public static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Throwable localThrowable) {
        }
        return -1;
    }

    /**
     * Formats the address like DeviceInfo.getWifiMac but needs no permission. Instead of null it
     * returns "02:00:00:00:00:00" when there is no wlan0, no address, or an error.
     */
    public static String getWifiMacAddress() {
        String defaultAddress = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return defaultAddress;
                    }
                    StringBuilder res1 = new StringBuilder();

                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
        }
        return defaultAddress;
    }

    /**
     * Returns the text after the first colon on the first line that contains "Hardware". For
     * "Hardware\t: foo" it returns " foo", keeping the leading space. It returns "" when no such
     * line exists or reading fails with IOException.
     */
    public static String getCpuHardware() {
        String hardware = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            while ((line = br.readLine()) != null) {
                if (line.contains("Hardware")) {
                    hardware = line.split(":")[1];
                    break;
                }
            }
            br.close();
        } catch (IOException e) {
        }
        return hardware;
    }

    /**
     * Counts the processors available to the runtime, which can differ from the physical core
     * count.
     */
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
