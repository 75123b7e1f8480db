/*
 * Reads device state on Android: selected system and secure settings, GPS provider state, ringer
 * mode, the build date from SystemProperties, lock-screen security, the sensor list and device
 * identifiers. Each static method takes a Context and queries a system service or the settings
 * provider on its own, with no shared state. Most catch failures and return a fallback (0, -1,
 * false, null or an empty collection) instead of throwing. The two identifier methods branch on
 * SDK level, delegate per-slot lookups to PhoneInfo and skip empty strings.
 */
package com.qihoo.antispam.deviceinfo;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DeviceInfoUtils {
    protected static int value = 0;

    /**
     * Maps the setting name to a table: screen_off_timeout and accelerometer_rotation are read
     * from Settings.System, and the other three names from Settings.Secure. Any other name returns
     * 0 without a query. For example, "adb_enabled" sets what to 4 and is read through
     * Secure.getInt. A setting that is absent also returns 0, so callers cannot tell a missing
     * setting from a stored 0.
     */
    public static int getSettingInt(Context context, String config) {
        int ret;
        int what=-1;
        try {
            switch(config){
                case "screen_off_timeout":
                    what = 0;
                    break;
                case "accelerometer_rotation":
                    what = 1;
                    break;
                case "lock_pattern_autolock":
                    what = 2;
                    break;
                case "accessibility_enabled":
                    what = 3;
                    break;
                case "adb_enabled":
                    what = 4;
                    break;
            }
            switch (what){
                case 0:
                case 1:
                    ret = Settings.System.getInt(context.getContentResolver(), config);
                    break;
                case 2:
                case 3:
                case 4:
                    ret = Settings.Secure.getInt(context.getContentResolver(), config);
                    break;
                default:
                    ret = 0;
                    break;
            }
            return ret;
        } catch (Settings.SettingNotFoundException e) {
        }
        // Reached only when the provider reports the setting as not found.
        return 0;
    }

    ////////////////////////////////
    //特殊权限：位置信息	 ACCESS_FINE_LOCATION
    ////////////////////////////////
    public static boolean isGpsEnabled(Context context){
        // There is no catch here, so unlike most methods in this class, any exception from the
        // service lookup or the provider query reaches the caller.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGpsEnabled;
    }


    ////////////////////////
    //MODE_RINGER
    //0: silent
    //1: vibrate
    //2: normal
    ///////////////////////
    public static int getRingerMode(Context context) {
        // -1 signals a failed query and lies outside the 0..2 range listed above.
        try {
            AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioMgr.getRingerMode();
        } catch (Exception e) {
        }
        return -1;
    }


    ///////////////////////
    // 系统编译时间
    ///////////////////////

    public static String getBuildDate() {
        // Loads the hidden android.os.SystemProperties class through the framework class loader
        // and calls its static get(String) by reflection. It returns the raw "ro.build.date.utc"
        // string unparsed. If any step throws (class or method absent, invocation failure), the
        // error is logged and null is returned.
        String buildTime = null;
            try {
                ClassLoader cl = Context.class.getClassLoader();

                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Method get = SystemProperties.getMethod("get", typeArgs);
                get.setAccessible(true);

                Object[] valueArgs = new Object[1];
                valueArgs[0] = "ro.build.date.utc";
                // get is static, so the receiver passed to invoke is ignored.
                buildTime = (String) get.invoke(SystemProperties, valueArgs);

            } catch (Throwable e) {
                Logger.error(e, e.toString());
            }
        return buildTime;
    }



    //for IMEI
    public static Set getDeviceIds(Context context) {
        // A TreeSet sorts ids by string order and merges equal ids, so a device that reports the
        // same IMEI for both slots yields one entry.
        Set deviceIdList = new TreeSet();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert telephonyManager != null;
        try {
            // Both this block and the Lollipop branch below run on devices from Lollipop up to
            // pre-O. Those devices can add the combined IMEI-or-device-id value and the per-slot
            // values, and the set drops any repeats.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String imei = PhoneInfo.getImeiOrDeviceId(context);
                if (!TextUtils.isEmpty(imei)) {
                    deviceIdList.add(imei);
                }
            }

            // From O on, the slot count decides the lookup. Zero slots returns the empty set. A
            // count above 1 reads only slots 0 and 1, even when there are more. Exactly 1 uses the
            // single-IMEI lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int simCount = telephonyManager.getPhoneCount();
                if (simCount < 1) {
                    return deviceIdList;
                }

                if (simCount > 1) {
                    String imeiSlot1 = PhoneInfo.getImeiBySlot(context, 0);
                    String imeiSlot2 = PhoneInfo.getImeiBySlot(context, 1);

                    if (!TextUtils.isEmpty(imeiSlot1)) {
                        deviceIdList.add(imeiSlot1);
                    }
                    if (!TextUtils.isEmpty(imeiSlot2)) {
                        deviceIdList.add(imeiSlot2);
                    }
                } else {
                    String imei = PhoneInfo.getImei(context);
                    if (!TextUtils.isEmpty(imei)) {
                        deviceIdList.add(imei);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below O, slots 0 and 1 are read without checking how many slots exist, and empty
                // results are skipped.
                String imeiSlot1 = PhoneInfo.getImeiBySlot(context, 0);
                String imeiSlot2 = PhoneInfo.getImeiBySlot(context, 1);
                if (!TextUtils.isEmpty(imeiSlot1)) {
                    deviceIdList.add(imeiSlot1);
                }
                if (!TextUtils.isEmpty(imeiSlot2)) {
                    deviceIdList.add(imeiSlot2);
                }
            }
        } catch (SecurityException e) {
            // Ids gathered before a SecurityException or another exception stay in the set and are
            // still returned.
            Logger.error(e, e.toString());
        } catch (Exception e) {
            Logger.error(e, e.toString());
        }
        return deviceIdList;
    }

    /**
     * From Jelly Bean on, KeyguardManager answers; older devices fall back to reflection. Any
     * exception gives false, so false means either no secure lock or an unknown state.
     */
    public static boolean isKeyguardSecure(Context context)
    {
        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                ret = km.isKeyguardSecure();
            } else {
                ret = isLockPatternSecure(context);
            }
        } catch (Exception e) {
        }
        return	ret;
    }

    /**
     * Builds the hidden LockPatternUtils with the application context by reflection and calls its
     * no-argument isSecure. Any failure, such as the class or method being absent on this build,
     * gives false.
     */
    public static boolean isLockPatternSecure(Context ctx)
    {
        boolean result = false;
        try {
            final Class lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            final Object lockPatternUtils = lockPatternUtilsClass.getConstructor(new Class[] { Context.class }).newInstance(ctx.getApplicationContext());
            result = (Boolean) lockPatternUtilsClass.getMethod("isSecure").invoke(lockPatternUtils);
        } catch (Exception ignore) {
        }
        return result;
    }

    //////////////////////////////////
    //sensor
    /////////////////////////////////
    public static List getSensorList(Context context)
    {
        // Asks for every sensor type. It returns null only when the lookup throws, so callers must
        // handle null as well as an empty list.
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return sensorManager.getSensorList(Sensor.TYPE_ALL);
        } catch (Exception e) {
            Logger.error(e, e.toString());
        }
        return null;
    }

    /**
     * Follows the same SDK branching as getDeviceIds, but keeps the order in which ids were found
     * and keeps duplicates. From O on it also appends the MEID after the IMEIs. For example, a
     * dual-SIM device on O gives [slot0 IMEI, slot1 IMEI, MEID], with empty values skipped.
     */
    public static ArrayList getDeviceIdList(Context context) {
        ArrayList deviceIdList = new ArrayList();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert telephonyManager != null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String imei = PhoneInfo.getImeiOrDeviceId(context);
                if (!TextUtils.isEmpty(imei)) {
                    deviceIdList.add(imei);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int simCount = telephonyManager.getPhoneCount();
                if (simCount < 1) {
                    return deviceIdList;
                }
                // Logged at error level, so it still appears when logLevel is raised to 4.
                Logger.error(null, "simCount " + simCount);
                if (simCount > 1) {
                    String imeiSlot1 = PhoneInfo.getImeiBySlot(context, 0);
                    String imeiSlot2 = PhoneInfo.getImeiBySlot(context, 1);
                    String meid = PhoneInfo.getMeid(context);

                    if (!TextUtils.isEmpty(imeiSlot1)) {
                        deviceIdList.add(imeiSlot1);
                    }
                    if (!TextUtils.isEmpty(imeiSlot2)) {
                        deviceIdList.add(imeiSlot2);
                    }
                    if (!TextUtils.isEmpty(meid)) {
                        deviceIdList.add(meid);
                    }
                } else {
                    String imei = PhoneInfo.getImei(context);
                    String meid = PhoneInfo.getMeid(context);
                    if (!TextUtils.isEmpty(imei)) {
                        deviceIdList.add(imei);
                    }

                    if (!TextUtils.isEmpty(meid)) {
                        deviceIdList.add(meid);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String imeiSlot1 = PhoneInfo.getImeiBySlot(context, 0);
                String imeiSlot2 = PhoneInfo.getImeiBySlot(context, 1);
                if (!TextUtils.isEmpty(imeiSlot1)) {
                    deviceIdList.add(imeiSlot1);
                }
                if (!TextUtils.isEmpty(imeiSlot2)) {
                    deviceIdList.add(imeiSlot2);
                }
            }
        } catch (SecurityException e) {
            Logger.error(e, e.toString());
        } catch (Exception e) {
            Logger.error(e, e.toString());
        }
        return deviceIdList;
    }
}
