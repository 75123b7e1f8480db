/*
 * Returns one device identifier chosen by a numeric type code, handing the work to DeviceInfo and
 * PhoneInfo. isFlagEnabled reads a static map keyed by permission name, and DeviceInfo checks it
 * before reading the telephony device id. Unknown type codes, and any Throwable raised during a
 * lookup, give an empty string.
 */
package com.qihoo.antispam.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceIdProvider {
    static final String USE_NEW_ANDROID_DEVICEID_PROTOCOL = null;
    static boolean debug = false;
    static String cachedValue;
    protected static int logLevel;
    private static final String DeviceIdVersion = null;
    private static final String RESERVED_NAME = null;
    private static final String RESERVED_KEY = null;
    private static final String RESERVED_TAG = null;
    private static final String RESERVED_VALUE = null;
    private static final Map flagCache = new HashMap();

    /**
     * Returns true when the map has no entry for the name; otherwise it returns the stored
     * Boolean.
     */
    public static boolean isFlagEnabled(String permission) {
        Boolean enable;
        enable = (Boolean) flagCache.get(permission);
        if (enable == null)
            return true;
        return enable;
    }

    /**
     * Type 20 gives the MD5 of the telephony device id. When that id is empty, it gives the MD5 of
     * the Android ID instead, and "" if both are empty. Types 21, 6, 7, 5 and 8 go straight to
     * DeviceInfo's combined id, serial, raw device id, Android ID and wlan0 MAC. Types 5 and 8 can
     * return null rather than "".
     */
    public static String getIdByType(Context context, int type) {

        String m1_deviceId = "";
        Context appcontext = context.getApplicationContext();
        try {
            String m1_androidid;

            switch (type) {
                case 20:
                    if (TextUtils.isEmpty("")) {
                        m1_deviceId = DeviceInfo.getDeviceIdOrEmpty(appcontext);
                        if (!TextUtils.isEmpty(m1_deviceId))
                            m1_deviceId = DeviceInfo.md5(m1_deviceId);
                        if (TextUtils.isEmpty(m1_deviceId)) {
                            m1_androidid = PhoneInfo.getAndroidId(appcontext);
                            Logger.debug(null, "getDeviceId m1_androidId: %s", m1_androidid);
                            if (TextUtils.isEmpty(m1_androidid)) {
                                return "";
                            }
                            m1_deviceId = DeviceInfo.md5(m1_androidid);
                        }
                    }
                    return m1_deviceId;
                case 21:
                    return DeviceInfo.getUniqueId(appcontext);
                case 6:
                    return DeviceInfo.getSerialNo(appcontext);
                case 7:
                    return DeviceInfo.getDeviceIdOrEmpty(appcontext);
                case 5:
                    return DeviceInfo.getAndroidId(appcontext);
                case 8:
                    return DeviceInfo.getWifiMac(appcontext);
            }
        } catch (Throwable e) {
            DeviceInfo.log("DeviceM12", "", e);
        }
        return "";
    }
}
