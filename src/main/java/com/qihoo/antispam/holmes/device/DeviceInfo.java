/*
 * Builds the JSON device profile that buildDeviceJson returns, and sets se.deviceIdsAvailable
 * along the way. The profile holds SIM, network, boot, battery, build, locale, screen, audio and
 * sensor fields, plus hashed identifier arrays, a gravity reading, a main-thread stack check and
 * three markers kept in files. Each probe catches its own failures and falls back to a sentinel,
 * so one bad source rarely stops the rest. addGravityValues and checkStackTrace wait on results
 * delivered through the main looper: up to one second and 100 ms. Called on the main thread, they
 * time out and give no gravity keys and a hooks value of 0.
 */
package com.qihoo.antispam.holmes.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.antispam.deviceinfo.AesUtil;
import com.qihoo.antispam.deviceinfo.DeviceInfoUtils;
import com.qihoo.antispam.deviceinfo.FileUtils;
import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.antispam.deviceinfo.NetworkUtils;
import com.qihoo.antispam.deviceinfo.PermissionUtils;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.uploader.PrefixedJsonObject;
import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Each name is joined to sdkDir with another File.separator by the check methods below. The
     * stored contents are always AES-encrypted text, never plain values.
     */
    public static final String imeiFileName = "" + File.separator + "";
    public static final String deviceFileName = "" + File.separator + "";
    public static final String modelFileName = "" + File.separator + "";
    public static final String uuidFileName = "" + File.separator + "";

    public static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Takes one gravity sample and adds gravityX, gravityY and gravityZ to json, or adds nothing
     * if no event arrives within one second. With no gravity sensor or no delivered event, the
     * caller still blocks for the full second.
     */
    public static void addGravityValues(Context context, final JSONObject json) {
        try {
            final Semaphore waitForGravity = new Semaphore(0);
            // This is a one-element array so the anonymous listener can read a flag the caller
            // changes. The array also serves as the lock that pairs the callback's writes with the
            // caller's timeout.
            final boolean[] waiting = {true};
            final SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);

            SensorEventListener listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    try {
                        // Unregistering at once keeps this to a single sample. Events already
                        // queued can still arrive, which is why the waiting flag is checked below.
                        sm.unregisterListener(this);

                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];

                        // The check and the three puts are made under the same lock the caller
                        // takes after its timeout. As a result, json gets either all three axes
                        // before the caller moves on, or none after.
                        synchronized (waiting) {
                            if (!waiting[0]) {
                                return;
                            }
                            json.put("gravityX", x);
                            json.put("gravityY", y);
                            json.put("gravityZ", z);
                        }

                        // A permit is released only when the values were written, which wakes the
                        // caller's tryAcquire early.
                        waitForGravity.release();
                    } catch (Throwable e) {
                        Logger.error(e, e.toString());
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };

            sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);

            // wait at most one second for a gravity reading
            waitForGravity.tryAcquire(1, TimeUnit.SECONDS);
            // The flag is cleared whether the wait succeeded or timed out, so a late callback
            // returns without touching json.
            synchronized (waiting) {
                waiting[0] = false;
            }

            // A second unregister covers the case where no event ever fired and the listener is
            // still registered.
            sm.unregisterListener(listener);
        } catch (Throwable e) {
            Logger.error(e, e.toString());
        }
    }

    /**
     * getSystemProperty catches its own exceptions and returns null, so a failed lookup yields
     * null here. The "0" default is kept only if a Throwable escapes that call.
     */
    public static String getDebuggable() {
        String debug = "0";

        try {
            debug = getSystemProperty("ro.debuggable");
        } catch (Throwable e) {
            Logger.error(e, e.toString());
        }

        return debug;
    }

    /**
     * Reaches the hidden android.os.SystemProperties.get(String) through reflection. The Class
     * object is passed as the receiver, which invoke ignores for a static method. Any reflection
     * failure is logged and returns null.
     */
    public static String getSystemProperty(String name) {
        String prop = null;

        try {
            ClassLoader classLoader = Context.class.getClassLoader();
            Class systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method mtd_get = systemProperties.getMethod("get", String.class);
            mtd_get.setAccessible(true);

            prop = (String) mtd_get.invoke(systemProperties, name);
        } catch (Exception ex) {
            Logger.error(ex, ex.toString());
        }

        return prop;
    }

    /**
     * Counts stack frames of a main-thread call that match one class paired with either of two
     * method names. The runnable throws and catches an exception on the main looper, then scans
     * its frames. Each frame that matches appends "1". For example, one frame matching the first
     * name and one matching the second give "11", which returns 11. No matches, or no answer
     * within 100 ms, return 0.
     */
    public static int checkStackTrace() {
        final StringBuilder sb = new StringBuilder();

        try {
            final Semaphore checkException = new Semaphore(0);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        throw new Exception("test");
                    } catch (Exception e) {
                        StringBuilder found = new StringBuilder();
                        for (StackTraceElement stackElement : e.getStackTrace()) {
                            // The three target names are decoded from Base64 constants on every
                            // loop pass. Each frame's class and method names are compared against
                            // them exactly.
                            String targetClazz = new String(android.util.Base64.decode("", Base64.NO_WRAP));
                            String targetMethod1 = new String(android.util.Base64.decode("", Base64.NO_WRAP));
                            String targetMethod2 = new String(android.util.Base64.decode("", Base64.NO_WRAP));

                            if (stackElement.getClassName().equals(targetClazz) &&
                                stackElement.getMethodName().equals(targetMethod1)) {
                                found.append("1");
                            }

                            if (stackElement.getClassName().equals(targetClazz) &&
                                stackElement.getMethodName().equals(targetMethod2)) {
                                found.append("1");
                            }
                        }
                        // Whichever side writes first wins. If the caller has already timed out
                        // and written "0", a late result is dropped rather than appended after it.
                        synchronized (sb) {
                            if (sb.length() == 0) {
                                sb.append(found);
                            }
                        }

                        checkException.release();
                    }
                }
            });

            // Called on the main thread, the posted runnable cannot run until this method returns.
            // The wait then always times out and the result is 0.
            checkException.tryAcquire(100, TimeUnit.MILLISECONDS);


            synchronized (sb) {
                if (sb.length() == 0) {
                    sb.append("0");
                }
            }
        } catch (Throwable e) {
            Logger.error(e, e.toString());
        }

        // The string is only "0" or a run of ones. Ten ones parse to 1111111111, but eleven or
        // more do not fit an int, and valueOf would throw NumberFormatException outside the try.
        return Integer.valueOf(sb.toString());
    }

    /**
     * Writes the maximum and current volume for the voice call, system, ring, music and alarm
     * streams, in that order. An exception stops the remaining streams but keeps the keys already
     * written. The same json object is returned, so callers can ignore the return value.
     */
    public static JSONObject putAudioVolumes(Context context, PrefixedJsonObject json) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int voiceCallMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int voiceCallCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            json.put("voiceCallMaxVolume", voiceCallMaxVolume);
            json.put("voiceCallVolume", voiceCallCurrentVolume);

            int systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int systemCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            json.put("systemMaxVolume", systemMaxVolume);
            json.put("systemVolume", systemCurrentVolume);

            int ringMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            int ringCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            json.put("ringMaxVolume", ringMaxVolume);
            json.put("ringVolume", ringCurrentVolume);

            int musicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int musicCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            json.put("musicMaxVolume", musicMaxVolume);
            json.put("musicVolume", musicCurrentVolume);

            int alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int alarmCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            json.put("alarmMaxVolume", alarmMaxVolume);
            json.put("alarmVolume", alarmCurrentVolume);
        } catch (Exception ex) {
            Logger.error(ex, ex.toString());
        }

        return json;
    }

    /**
     * Permission and IMEI checks come before the storage check. Because of that, a device without
     * a readable IMEI reports -2 even when storage permission is missing. The stored IMEI is
     * encrypted with AesUtil and is compared only after decryption.
     */
    private static int checkImeiFile(Context context, String sdkDir, boolean bRequestSdcard) {
        try {
            // 没有Phone权限返回-2
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return -2;
            }

            // 获取不到IMEI时，返回-2
            String imei = PhoneInfo.getImeiOrDeviceId(context);
            if (TextUtils.isEmpty(imei)) {
                return -2;
            }

            // 没有sdcard权限，返回-1
            if (bRequestSdcard && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return -1;
            }

            // The marker lives under the directory the caller passes. buildDeviceJson passes its
            // app-private files/sdk path.
            String imeiFile = sdkDir + File.separator + imeiFileName;

            String info = FileUtils.readFile(imeiFile);
            if (TextUtils.isEmpty(info)) {
                // 首次无imei缓存信息, 缓存当前imei, 返回0
                String imeiBase64 = AesUtil.encrypt(imei, "");
                FileUtils.writeString(imeiFile, imeiBase64);
                return 0;
            } else {
                // 有imei缓存信息, 比对, 返回相应结果
                info = AesUtil.decrypt(info, "");

                // Exact string equality: any change in the IMEI value, including formatting,
                // counts as a switch and returns 2.
                if (info.equals(imei)) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } catch (Throwable e) {
            Logger.error(e, e.toString());
        }

        // 异常返回-2
        return -2;
    }

    /**
     * Same first-write-then-compare scheme as the IMEI marker, keyed on BRAND and MODEL joined by
     * an underscore. For example, brand "acme" and model "X1" give "acme_X1". A later brand or
     * model change returns 2, and any exception returns -2.
     */
    public static int checkModelFile(Context context, String sdkDir, boolean bRequestSdcard) {
        try {
            // 没有SDCard权限返回-1
            if (bRequestSdcard && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return -1;
            }

            String deviceFile = sdkDir + File.separator + modelFileName;

            String info = FileUtils.readFile(deviceFile);
            String model = Build.BRAND + "_" + Build.MODEL;
            if (TextUtils.isEmpty(info)) {
                // 首次无信息
                FileUtils.writeString(deviceFile, AesUtil.encrypt(model, ""));
                // 存储当前信息 写文件保存
                return 0;
            } else {
                // 比对
                info = AesUtil.decrypt(info, "");
                if (info.equals(model)) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } catch (Exception ex) {
            Logger.error(ex, ex.toString());
        }

        return -2;
    }

    /**
     * Returns either a String UUID or the Integer -1, so callers get an Object and store it as it
     * is. The first call with no readable file creates a random UUID, writes it encrypted and
     * returns it. Later calls return the decrypted stored value, so the UUID stays fixed until the
     * file is removed.
     */
    public static Object getOrCreateUuid(Context context, String sdkDir, boolean bRequestSdcard) {
        try {
            // 没有SDCard权限返回-1
            if (bRequestSdcard && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return -1;
            }

            String uuidFile = sdkDir + File.separator + uuidFileName;

            String info = FileUtils.readFile(uuidFile);
            if (TextUtils.isEmpty(info)) {
                // 首次无uuid记录
                // 生成当前uuid, 写文件保存
                String uuid = UUID.randomUUID().toString();
                FileUtils.writeString(uuidFile, AesUtil.encrypt(uuid, ""));
                return uuid;
            } else {
                return AesUtil.decrypt(info, "");
            }
        } catch (Exception ex) {
            Logger.error(ex, ex.toString());
        }

        return -1;
    }

    /**
     * Collects every field into one PrefixedJsonObject and sets se.deviceIdsAvailable as a side
     * effect. The outer catch means a failure partway returns only the fields put before it. The
     * call can block for over a second because of the gravity and stack probes.
     */
    public static JSONObject buildDeviceJson(Context context, SdkEnvironment se) {
        PrefixedJsonObject json = new PrefixedJsonObject();
        try {
            // phone info
            int simState = 0;
            String simOperator = "";
            try {
                // simState stays 0 and simOperator stays empty when the service is missing or
                // throws. An empty operator is left out of the JSON, not stored as "".
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    simState = tm.getSimState();
                    simOperator = tm.getSimOperator();
                }
            } catch (SecurityException se1) {
                Logger.error(se1, se1.toString());
            } catch (Exception ex) {
                Logger.error(ex, ex.toString());
            }

            String serialNumber = "";
            try {
                serialNumber = PhoneInfo.getSerialNumber(context);
            } catch (Exception ex) {
                Logger.error(ex, ex.toString());
            }

            // network
            int networkType = NetworkUtils.getNetworkType(context);

            // device
            long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

            String fingerPrint = Build.FINGERPRINT;

            int brightness = PhoneInfo.getScreenBrightness(context);

            int status = -1;
            int scale = -1;
            int level = -1;
            int pluggedType = 0;

            try {
                // Passing a null receiver returns the current sticky battery intent without
                // registering anything. A null intent throws inside the try and leaves status,
                // level and scale at -1 and plugged at 0.
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // Are we charging / charged?
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                // How are we charging?
                if (isCharging) {
                    // USB maps to 1 and AC to 2. Any other source, or a battery that is neither
                    // charging nor full, stays 0.
                    int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                    boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
                    if (usbCharge) {
                        pluggedType = 1;
                    } else if (acCharge) {
                        pluggedType = 2;
                    } else {
                        pluggedType = 0;
                    }
                }
                level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } catch (Throwable e) {
                Logger.error(e, e.toString());
            }

            json.put("simState", simState);
            if (!TextUtils.isEmpty(simOperator)) {
                json.put("simOperator", simOperator);
            }
            json.put("networkType", networkType);
            // bootTime is the wall-clock time of boot, found as current millis minus time since
            // boot. For example, 1,700,000,000,000 now and 3,600,000 since boot give
            // 1,699,996,400,000, and the value shifts if the device clock is changed.
            json.put("bootTime", bootTime);
            if (!TextUtils.isEmpty(fingerPrint)) {
                json.put("fingerprint", fingerPrint);
            }
            json.put("brightness", brightness);
            // Stored as "level/scale", such as "57/100". When the battery intent could not be read
            // it is "-1/-1".
            json.put("battery", level + "/" + scale);
            json.put("plugged", pluggedType);

            JSONObject stackJson = new JSONObject();
            // The stack check result is nested under stackTrace.hooks instead of placed at the top
            // level.
            stackJson.put("hooks", checkStackTrace());
            json.put("stackTrace", stackJson);

            JSONArray array = new JSONArray();

            // The device-id list may be fetched up to three times: once here, again if empty, and
            // a third time if an M1 id exists but the list is still empty.
            ArrayList<String> deviceIds = DeviceInfoUtils.getDeviceIdList(context);

            String androidId = PhoneInfo.getAndroidId(context);

            if(deviceIds.isEmpty()) {
                deviceIds = DeviceInfoUtils.getDeviceIdList(context);
            }

            String strQhM1ID = QHDevice.getDeviceId(context, 20);
            if (!TextUtils.isEmpty(strQhM1ID) && deviceIds.isEmpty()) {
                Log.d("holmes","getIMEIAndMEID_m1 = 2");
                deviceIds = DeviceInfoUtils.getDeviceIdList(context);
            }
            // The flag is true only when both the id list and the M1 id are non-empty. Otherwise
            // it is reset to false, so a previous true never carries over.
            if (!deviceIds.isEmpty() && !TextUtils.isEmpty(strQhM1ID)) {
                se.deviceIdsAvailable = true;
            }else {
                se.deviceIdsAvailable = false;
            }

            // With no device ids, m1 holds only the raw M1 id, or is an empty array when that id
            // is empty.
            if (deviceIds.isEmpty()) {
                Logger.debug(null, "", "");

                // This androidIdMd5 is later overwritten with the same hash whenever the Android
                // id is readable. The empty string here survives only when it is not.
                if(!TextUtils.isEmpty(androidId)) {
                    json.put("androidIdMd5", Md5Utils.md5(androidId));
                } else {
                    json.put("androidIdMd5", "");
                }

                if(TextUtils.isEmpty(strQhM1ID)) {
                    Logger.debug(null, "", "");
                } else {
                    Logger.debug(null, "", strQhM1ID);
                    array.put(strQhM1ID);
                }
                json.put("m1", array);

            } else {
                try {
                    // 过滤掉垃圾值
                    for (String s : deviceIds) {
                        // These filtered values are all zeros: "0", and zero strings of length 14
                        // and 15. They are skipped before hashing, so they never reach m1.
                        if (s.equals("0") || s.equals("00000000000000") || s.equals("000000000000000")) {
                            continue;
                        }

                        // Real ids go into m1 as MD5 hashes, while the M1 id appended after the
                        // loop stays unhashed.
                        array.put(Md5Utils.md5(s));

                        Logger.debug(null, "", s);
                    }
                    if(!TextUtils.isEmpty(androidId)) {
                        json.put("androidIdMd5", Md5Utils.md5(androidId));
                    } else {
                        json.put("androidIdMd5", "");
                    }
                    if(TextUtils.isEmpty(strQhM1ID)) {
                        Logger.debug(null, "", "");
                    } else {
                        Logger.debug(null, "", strQhM1ID);
                        array.put(strQhM1ID);
                    }
                    json.put("m1", array);
                } catch (Throwable e) {
                    Logger.error(e, e.toString());
                }
            }

            // Builds m2 from the device-id list and the Android id and serial. Each id becomes
            // md5(id + androidID + sn); for example, id "A", Android id "B" and serial "C" give
            // md5("ABC"). With no ids there is a single md5(androidID + sn). A null part
            // concatenates as the text "null". The raw M2 id is appended last when present.
            try {
                String strQhIMEAndMd5 = "";
                JSONArray array2 = new JSONArray();
                String strQhM2ID = QHDevice.getDeviceId(context, QHDevice.DataType.M2);

                ArrayList<String> m2NewDeviceIdList = DeviceInfoUtils.getDeviceIdList(context);
                JSONArray m2NewDeviceIdArray = null;
                // Null and empty lists are treated alike. Both leave m2NewDeviceIdArray null and
                // lead to the single-hash branch.
                if (m2NewDeviceIdList != null && !m2NewDeviceIdList.isEmpty()) {
                    m2NewDeviceIdArray = new JSONArray(m2NewDeviceIdList);
                }
                if (m2NewDeviceIdArray == null) {
                    Logger.error(null, ""+"abJsonArray m2: " + null);
                }
                String androidID = PhoneInfo.getAndroidId(context);
                String sn = PhoneInfo.getSerialNumber(context);

                if (m2NewDeviceIdArray == null || m2NewDeviceIdArray.length() <= 0) {
                    strQhIMEAndMd5 = androidID + sn;
                    strQhIMEAndMd5 = Md5Utils.md5(strQhIMEAndMd5);
                    array2.put(strQhIMEAndMd5);

                } else {
                    for (int m = 0; m < m2NewDeviceIdArray.length(); m++) {
                        String item = m2NewDeviceIdArray.getString(m);

                        strQhIMEAndMd5 = item + androidID + sn;
                        strQhIMEAndMd5 = Md5Utils.md5(strQhIMEAndMd5);

                        array2.put(strQhIMEAndMd5);
                    }
                }
                if(TextUtils.isEmpty(strQhM2ID)) {
                    Log.e("holmes", "");
                } else {
                    Logger.debug(null, "", strQhM2ID);
                    array2.put(strQhM2ID);
                }
                json.put("m2", array2);

            } catch (Throwable e) {
                Logger.error(e, e.toString());
            }

            // hardware
            String model = Build.MODEL;
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;

            // locale
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            // device
            int sdk = android.os.Build.VERSION.SDK_INT;
            // The property value is stored as a string, or as null when the reflective lookup
            // fails.
            String debuggable = getDebuggable();

            json.put("model", model);
            json.put("board", board);
            json.put("brand", brand);
            json.put("manufacturer", manufacturer);
            json.put("language", language);
            json.put("country", country);
            json.put("sdk", sdk);
            json.put("debuggable", debuggable);

            // display
            try {
                // Stored as width "x" height in pixels, such as "1080x2340". Any failure leaves
                // the screen key out and lets collection continue.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
                json.put("screen", "" + outMetrics.widthPixels + "x" + outMetrics.heightPixels);
            } catch (Throwable e) {
                Logger.error(e, e.toString());
            }

            // phone info
            try {
                // Replaces any earlier androidIdMd5 only when the id is non-empty. Otherwise the
                // value set in the device-id branch remains.
                String androidID = PhoneInfo.getAndroidId(context);
                if (!TextUtils.isEmpty(androidID)) {
                    json.put("androidIdMd5", Md5Utils.md5(androidID));
                }
            } catch (Throwable e) {
                Logger.error(e, null);
            }

            // serialNumber was read near the start of this method. It is hashed here only when
            // that read succeeded and returned text.
            if (!TextUtils.isEmpty(serialNumber)) {
                json.put("serialMd5", Md5Utils.md5(serialNumber));
            }

            // feature
            json.put("feature", 1);

            // other
            String nativeDeviceID = QHDevice.getDeviceId(context, 21);
            // nativeDeviceID is read once here and reused in the sign below.
            Logger.error(null, "" + nativeDeviceID);

            // 采集更多信息(重力传感器、铃声模式等)
            addGravityValues(context, json);

            // The timestamp is taken after the gravity probe, which may already have blocked for a
            // second. sign is md5(nativeDeviceID + timestamp), and cc holds the same millis value
            // that was hashed, so both must come from this one variable.
            long timestamp = System.currentTimeMillis();
            json.put("sign", Md5Utils.md5(nativeDeviceID + timestamp));
            json.put("cc", timestamp);

            json.put("ringerMode", DeviceInfoUtils.getRingerMode(context));
            // The return value is ignored because the volumes are written straight into json.
            putAudioVolumes(context, json);

            json.put("dd", DeviceInfoUtils.getBuildDate());
            json.put("keyguardSecure", DeviceInfoUtils.isKeyguardSecure(context) ? 1 : 0);

            // 设备字段检测
            String sdkDir = context.getFilesDir().getPath() + File.separator + "sdk";
            // imei 切换统计
            json.put("imeiFile", checkImeiFile(context, sdkDir, false));
            // 型号切换
            json.put("modelFile", checkModelFile(context, sdkDir, false));
            // uuid
            json.put("uuid", getOrCreateUuid(context, sdkDir, false));

            // 子串集合
            try {
                // The three file checks above all pass false for bRequestSdcard, so storage
                // permission is never consulted for files under files/sdk. Here the substring set
                // is added only when non-null and non-empty. A failure leaves imeiSubstrings out
                // without stopping the remaining fields.
                Set subStrings = Md5Utils.md5Substrings(DeviceInfoUtils.getDeviceIds(context), 0, 8);
                if (subStrings != null && !subStrings.isEmpty()) {
                    json.put("imeiSubstrings", new JSONArray(subStrings));
                }
            } catch (Throwable e) {
                Logger.error(e, null);
            }

            // sensors list
            List<Sensor> sensors = DeviceInfoUtils.getSensorList(context);
            // Each entry is the sensor type number and vendor joined by a comma, for example type
            // 1 from vendor "acme" gives "1,acme". A null list leaves the sensors key out.
            if (sensors != null) {
                JSONArray sensorArray = new JSONArray();
                for(Sensor sensor: sensors){
                    sensorArray.put(sensor.getType() + "," + sensor.getVendor());
                }
                json.put("sensors", sensorArray);
            }

        } catch (Throwable e) {
            // Catches anything not handled by an inner try. The JSON built so far is still
            // returned below.
            Logger.error(e, null);
        }

        Logger.debug(null, "", "createAntiheroJsonObject out");
        return json;
    }

}
