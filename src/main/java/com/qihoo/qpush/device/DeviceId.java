/*
 * Returns a per-device identifier of a requested kind, reading a persisted copy first and falling
 * back to hardware or system values. Each kind has a lazily built static DeviceIdChain of
 * settings, shared-preferences and external-storage sources. getId asks the chain, stores the MD5
 * hex digest of the raw value when nothing is stored, and at most every four hours writes the
 * result back to the chain, recording the time under LastTime_<type> in the QH_DeviceSDK
 * preferences. The AndroidID kind merges every stored value with the current Android ID instead of
 * hashing. Failures yield an empty string.
 */
package com.qihoo.qpush.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * One chain per identifier kind, built on first request and kept for the process lifetime; a chain
 * caches the first non-empty value getValue finds, so later getValue calls return it without
 * reading storage again.
 */
public class DeviceId {
    private static DeviceIdChain androidIdChain = null;
    private static DeviceIdChain imeiChain = null;
    private static DeviceIdChain macChain = null;
    private static DeviceIdChain serialNoChain = null;
    private static DeviceIdChain m2Chain = null;

    public static String getId(Context context, DeviceIdType type) {
        return getId(context, type, false);
    }

    /**
     * forceNoCache only affects IMEI, where it skips the stored value so the hardware IMEI is read
     * again. Exceptions from any branch, such as a SecurityException from Build.getSerial in the
     * SerialNo branch, end in the catch below and give an empty string.
     */
    public static String getId(Context context, DeviceIdType type, boolean forceNoCache) {
        try {
            switch (type) {
                case IMEI:
                    String imei;
                    if (imeiChain == null) {
                        imeiChain = new DeviceIdChain();
                        imeiChain.addSource(new DeviceIdChain.SettingsSource(context, false, "360DC_DeviceId_IMEI"));
                        imeiChain.addSource(new DeviceIdChain.PrefsSource(context, false, "IMEI"));
                        imeiChain.addSource(new DeviceIdChain.SdcardSource(false, ".deviceId", "IMEI"));
                        // Orders the sources as preferences, settings, then external storage,
                        // which is the order getValue tries them in.
                        imeiChain.sortSources();
                    }
                    if (forceNoCache) {
                        imei = "";
                    } else {
                        imei = imeiChain.getValue();
                    }
                    // The hardware is queried only when nothing is stored or forceNoCache is set;
                    // a non-empty raw IMEI is replaced by its MD5 hex digest before anything is
                    // stored.
                    if (TextUtils.isEmpty(imei)) {
                        imei = getImei(context);
                        if (!TextUtils.isEmpty(imei)) {
                            imei = md5(imei);
                        } else if (SystemClock.elapsedRealtime() < 600000) {
                            Log.e("QHDevice", "获取失败，系统可能未初始化");
                            return "";
                        }
                    }
                    // setValue ignores an empty imei, but the timestamp is still saved, so an
                    // empty result postpones the next write-back by four hours. Because this
                    // chain's sources have compareOnWrite false, each one only fills a slot that
                    // was empty.
                    if (imeiChain.isExpired(context, type)) {
                        imeiChain.setValue(imei);
                        savePreference(context, "LastTime" + "_" + type.name(), System.currentTimeMillis());
                    }
                    // Reached with an empty imei mainly under forceNoCache when the hardware read
                    // failed after startup; the stored value is returned instead.
                    if (TextUtils.isEmpty(imei)) {
                        imei = imeiChain.getValue();
                    }
                    return imei;
                case AndroidID:
                    String androidId;
                    if (androidIdChain == null) {
                        androidIdChain = new DeviceIdChain();
                        androidIdChain.addSource(new DeviceIdChain.SettingsSource(context, true, "360DC_DeviceID"));
                        androidIdChain.addSource(new DeviceIdChain.PrefsSource(context, true, "360DC_DeviceID"));
                        // compareOnWrite is true here, so a source holding a different merged list
                        // is overwritten; the null key makes the external copy a whole encrypted
                        // file of its own.
                        androidIdChain.addSource(new DeviceIdChain.SdcardSource(true, ".iddata", null));
                        androidIdChain.sortSources();
                    }
                    // Not hashed: the result is the raw Android ID merged with every previously
                    // stored value.
                    androidId = buildIdString(context, androidIdChain);
                    if (androidIdChain.isExpired(context, type)) {
                        androidIdChain.setValue(androidId);
                        savePreference(context, "LastTime" + "_" + type.name(), System.currentTimeMillis());
                    }
                    return androidId;
                case SerialNo:
                    String serialNo;
                    if (serialNoChain == null) {
                        serialNoChain = new DeviceIdChain();
                        serialNoChain.addSource(new DeviceIdChain.SettingsSource(context, false, "360DC_DeviceId_SerialNo"));
                        serialNoChain.addSource(new DeviceIdChain.PrefsSource(context, false, "SerialNo"));
                        serialNoChain.addSource(new DeviceIdChain.SdcardSource(false, ".deviceId", "SerialNo"));
                        serialNoChain.sortSources();
                    }
                    // Unlike IMEI there is no forceNoCache or startup check.
                    serialNo = serialNoChain.getValue();
                    if (TextUtils.isEmpty(serialNo)) {
                        serialNo = getSerialNumber();
                        if (!TextUtils.isEmpty(serialNo)) {
                            serialNo = md5(serialNo);
                        }
                    }
                    if (serialNoChain.isExpired(context, type)) {
                        serialNoChain.setValue(serialNo);
                        savePreference(context, "LastTime" + "_" + type.name(), System.currentTimeMillis());
                    }
                    return serialNo;
                case MAC:
                    String mac;
                    if (macChain == null) {
                        macChain = new DeviceIdChain();
                        macChain.addSource(new DeviceIdChain.SettingsSource(context, false, "360DC_DeviceId_MAC"));
                        macChain.addSource(new DeviceIdChain.PrefsSource(context, false, "MAC"));
                        macChain.addSource(new DeviceIdChain.SdcardSource(false, ".deviceId", "MAC"));
                        macChain.sortSources();
                    }
                    // getWifiMac throws when the system reports its fixed placeholder address, so
                    // that case returns an empty string through the outer catch and stores
                    // nothing.
                    mac = macChain.getValue();
                    if (TextUtils.isEmpty(mac)) {
                        mac = getWifiMac(context);
                        if (!TextUtils.isEmpty(mac)) {
                            mac = md5(mac);
                        }
                    }
                    if (macChain.isExpired(context, type)) {
                        macChain.setValue(mac);
                        savePreference(context, "LastTime" + "_" + type.name(), System.currentTimeMillis());
                    }
                    return mac;
                case M2:
                    String m2;
                    if (m2Chain == null) {
                        m2Chain = new DeviceIdChain();
                        m2Chain.addSource(new DeviceIdChain.SettingsSource(context, false, "360DC_DeviceId_M2"));
                        m2Chain.addSource(new DeviceIdChain.PrefsSource(context, false, "M2"));
                        m2Chain.addSource(new DeviceIdChain.SdcardSource(false, ".deviceId", "M2"));
                        m2Chain.sortSources();
                    }
                    m2 = m2Chain.getValue();
                    if (TextUtils.isEmpty(m2)) {
                        // Each part is fetched in its own try so a failing source contributes an
                        // empty string instead of aborting; the parts are joined raw, before
                        // hashing.
                        String imeiPart = "";
                        try {
                            imeiPart = getImei(context);
                        } catch (Exception e) {
                        }

                        String androidIdPart = "";
                        try {
                            androidIdPart = getAndroidId(context);
                            if (androidIdPart == null) {
                                androidIdPart = "";
                            }
                        } catch (Exception e) {
                        }

                        String serialPart = "";
                        try {
                            serialPart = getSerialNumber();
                        } catch (Exception e) {
                        }

                        // Example: IMEI 123, Android ID ab and an empty serial hash the text
                        // 123ab; even with every part empty the result is a 32-character digest,
                        // so it is stored.
                        m2 = md5(imeiPart + androidIdPart + serialPart);
                    }
                    if (m2Chain.isExpired(context, type)) {
                        m2Chain.setValue(m2);
                        savePreference(context, "LastTime" + "_" + type.name(), System.currentTimeMillis());
                    }
                    return m2;
                default:
                    break;
            }
        } catch (Throwable e) {
        }
        // Reached for an unhandled type and after any Throwable caught above.
        return "";
    }

    /**
     * Merges the current Android ID with every comma-separated value held by the chain's sources,
     * dropping empties and duplicates, then sorts and joins them with commas. Example: Android ID
     * b2, preferences "a1,b2" and external file "c3" give "a1,b2,c3". With no values at all it
     * returns what getAndroidId gave, which may be empty or null.
     */
    static String buildIdString(Context context, DeviceIdChain chain) {
        ArrayList<String> idSet = new ArrayList();
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            idSet.add(androidId);
        }
        // Read from every source directly, bypassing the chain's cached value, so lists held by
        // any one source are all united.
        Map<String, String> allValues = chain.getAllValues();
        Iterator keyIterator = allValues.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            String value = allValues.get(key);
            String[] values = value.split(",");

            for (int i = 0; i < values.length; ++i) {
                String v = values[i];
                if (!TextUtils.isEmpty(v) && !idSet.contains(v)) {
                    idSet.add(v);
                }
            }
        }

        // Sorting makes the joined string independent of source order, so the same set of IDs
        // gives the same string for the compareOnWrite check.
        Collections.sort(idSet);
        StringBuilder sb = new StringBuilder();
        Iterator idIterator = idSet.iterator();

        while (idIterator.hasNext()) {
            String v = (String) idIterator.next();
            sb.append(",");
            sb.append(v);
        }

        // Strips the comma added before the first element.
        if (sb.length() > 0) {
            androidId = sb.substring(1);
        }

        return androidId;
    }

    /**
     * Any Throwable, such as a SecurityException, is swallowed and gives an empty string.
     */
    private static String getImei(Context context) {
        String ret = "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null) {
                ret = tm.getDeviceId();
            }
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * Checks the System settings table first and the Secure table when that is empty; the result
     * can be null.
     */
    static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }

        return androidId;
    }

    private static String getSerialNumber() {
        String serialNumber = "";

        try {
            // Reads the ro.serialno system property by reflection on android.os.SystemProperties;
            // on any failure the value stays empty.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = (String) get.invoke(c, "ro.serialno");
        } catch (Throwable e) {
        }

        // Build.getSerial is tried only from API 26 and sits outside the try, so its exceptions
        // reach the caller.
        if (TextUtils.isEmpty(serialNumber) && Build.VERSION.SDK_INT >= 26) {
            serialNumber = Build.getSerial();
        }

        return serialNumber;
    }

    /**
     * Returns a MAC address string. On API 23 and later it tries, in order, the wlan0 network
     * interface, the wlan0 sysfs address through a shell cat and the eth0 sysfs file; below 23, or
     * when all of those give nothing, it asks WifiManager.
     */
    private static String getWifiMac(Context context) throws Exception {
        String macSerial;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Iterator interfaceIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

                while (interfaceIterator.hasNext()) {
                    NetworkInterface networkInterface = (NetworkInterface) interfaceIterator.next();
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        // wlan0 exists but exposes no hardware address, so the loop stops and the
                        // sysfs reads below are tried.
                        break;
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a byte gives two uppercase hex digits even for negative bytes,
                        // so -1 becomes FF; each pair is followed by a colon, and the last one is
                        // removed below.
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            } catch (Exception e) {
            }

            InputStreamReader ir = null;
            LineNumberReader input = null;

            String res;
            String line = "";
            Process p = null;
            try {
                res = "";
                p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                ir = new InputStreamReader(p.getInputStream());
                input = new LineNumberReader(ir);

                // Keeps only the first line of the command output, trimmed.
                while (res != null) {
                    res = input.readLine();
                    if (res != null) {
                        line = res.trim();
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                FileUtils.closeQuietly(input);
                FileUtils.closeQuietly(ir);
                if (p != null) {
                    p.destroy();
                }
            }
            // A value without a colon is not treated as an address and is discarded.
            if (!line.contains(":")) {
                line = "";
            }
            if (!TextUtils.isEmpty(line)) {
                return line;
            } else {
                if ("".equals(line)) {
                    try {
                        // Uppercased and cut to 17 characters, the length of six colon-separated
                        // hex pairs; shorter content makes substring throw, which leaves line
                        // empty.
                        line = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                    } catch (Exception e) {
                    }
                }
                if (!line.contains(":")) {
                    line = "";
                }
                if (!TextUtils.isEmpty(line)) {
                    return line;
                }
            }
        }

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        } else {
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return "";
            } else {
                macSerial = info.getMacAddress();
                if (macSerial == null) {
                    macSerial = "";
                }

                // A reply equal to this fixed address is rejected with an exception rather than
                // returned.
                if (macSerial.equals("02:00:00:00:00:00")) {
                    throw new Exception("权限不足");
                } else {
                    return macSerial;
                }
            }
        }
    }


    private static String readFile(String filePath) throws IOException {
        FileReader fr = new FileReader(filePath);
        String res = readAll(fr);
        fr.close();
        return res;
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder s = new StringBuilder();
        char[] buf = new char[4096];

        int r;
        for (r = reader.read(buf); r >= 0; r = reader.read(buf)) {
            s.append(buf, 0, r);
        }

        return s.toString();
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 text; each byte is masked to 0..255
     * and zero-padded, so 0x0A prints as 0a. On failure the literal md5error is returned, which
     * callers store like any other ID.
     */
    private static String md5(String message) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(message.getBytes("UTF-8"));
            byte[] digestBytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder(64);

            for (int i = 0; i < digestBytes.length; ++i) {
                int intValue = digestBytes[i] & 255;
                if (intValue < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(intValue));
            }

            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "md5error";
        }
    }

    /**
     * Long values are put as longs so getPrefLong can read the LastTime_ timestamps back; commit
     * writes synchronously.
     */
    private static void savePreference(Context context, String key, Object value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context, "QH_DeviceSDK").edit();
            if (value == null) {
                editor.putString(key, null);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }

            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @SuppressLint({"InlinedApi"})
    private static SharedPreferences getPrefs(Context context, String prefName) {
        // From API 11, MODE_MULTI_PROCESS makes the preferences reload changes written by other
        // processes; the application context is used either way.
        return Build.VERSION.SDK_INT >= 11 ? context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS) : context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key is missing or reading fails, for example 0 for a type never saved,
     * which isExpired treats as expired.
     */
    static long getPrefLong(Context context, String key, long def) {
        long value;
        try {
            SharedPreferences pref = getPrefs(context, "QH_DeviceSDK");
            value = pref.getLong(key, def);
        } catch (Throwable e) {
            e.printStackTrace();
            return def;
        }

        return value;
    }

    public static enum DeviceIdType {
        IMEI,
        AndroidID,
        SerialNo,
        MAC,
        M2;

        /**
         * Returns a separate array, so callers can change it without affecting the enum.
         */
        public static DeviceId.DeviceIdType[] all() {
            return values().clone();
        }
    }
}
