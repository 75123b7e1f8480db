/*
 * Collects device and app identifiers into one static synchronized map keyed by the Info
 * constants, and reads them back through get. init fills each key only while its stored value is
 * null or empty, so repeated calls keep values already found. get returns null for a cached key
 * that init has not filled yet. LANGUAGE and IP are computed fresh on every get, and ADJUST_ID is
 * retried on each get until it is non-empty. OAID is written from a background task, so it can
 * still read "" for some time after init returns.
 */
package com.nortevan.base.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.nortevan.base.advertising.OaIdClient;
import com.nortevan.base.bolts.Task;
import com.nortevan.base.permission.Permission;
import com.nortevan.base.reflection.Clazz;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 *
 * 获取设备相关信息
 * 使用前需要先调用 {@link #init(Application, boolean)}
 */
public class Device {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Info{
        int APP_NAME = 0;
        int VERSION_NAME = 1;
        int LANGUAGE = 2;
        int ANDROID_ID = 3;
        int ADVERTISING_ID = 4;
        int DEVICE_ID = 5;
        int IP = 6;
        int OAID = 7;
        int IMEI = 8;
        int SERIAL = 9;
        int ADJUST_ID = 10;
    }

    /**
     * Synchronized because the OAID callback writes to it from a background thread while other
     * threads may be calling get; only 11 keys are ever used.
     */
    private static Map<Integer, String> INFO = Collections.synchronizedMap(new HashMap<Integer, String>(100));

    /**
     * GoatUUID is initialised first, and an empty string counts as missing, so a later init call
     * retries any key that came back "". Each lookup runs on the caller's thread except the OAID
     * lookup.
     */
    public static void init(Application context, boolean needIMEI){
        GoatUUID.init(context.getApplicationContext());
        if (TextUtils.isEmpty(INFO.get(Info.ADVERTISING_ID))){
            getAdvertisingId(context.getApplicationContext());
        }
        // Gets the Application itself rather than its application context, because getOaid's
        // signature requires an Application.
        if (TextUtils.isEmpty(INFO.get(Info.OAID))){
            getOaid(context);
        }
        if (TextUtils.isEmpty(INFO.get(Info.APP_NAME))){
            INFO.put(Info.APP_NAME, getAppName(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.VERSION_NAME))){
            INFO.put(Info.VERSION_NAME, getVersionName(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.ANDROID_ID))){
            INFO.put(Info.ANDROID_ID, getAndroidId(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.DEVICE_ID))){
            INFO.put(Info.DEVICE_ID, GoatUUID.getUuid(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.SERIAL))){
            INFO.put(Info.SERIAL,getBuildSerial(context.getApplicationContext()));
        }
        if (TextUtils.isEmpty(INFO.get(Info.ADJUST_ID))){
            INFO.put(Info.ADJUST_ID, getAdjustId());
        }
        // IMEI is only looked up when requested; otherwise the key stays null until setIMEI is
        // called.
        if(needIMEI && TextUtils.isEmpty(INFO.get(Info.IMEI))){
            INFO.put(Info.IMEI, getIMEI(context.getApplicationContext()));
        }
    }


    /**
     * Keys 0–10 are the only ones accepted. For example, key 11 falls to default and throws.
     */
    public static String get(@Info int key){
        switch (key){
            case Info.APP_NAME: return INFO.get(key);
            case Info.VERSION_NAME: return INFO.get(key);
            case Info.ANDROID_ID: return INFO.get(key);
            case Info.ADVERTISING_ID:return INFO.get(key);
            case Info.DEVICE_ID: return INFO.get(key);
            case Info.SERIAL: return INFO.get(key);
            case Info.IMEI: return INFO.get(key);
            case Info.OAID:return INFO.get(key);

            case Info.LANGUAGE: return getLanguage();
            case Info.IP: return getIpAddress();
            // Unlike the other cached keys, an empty ADJUST_ID is looked up again on each call. It
            // is stored only once non-empty, so an empty result is never cached.
            case Info.ADJUST_ID:
                String id = INFO.get(key);
                if (TextUtils.isEmpty(id)) {
                    id = getAdjustId();
                    if (!TextUtils.isEmpty(id))
                        INFO.put(key,id);
                }
                return id;
            default:
                throw new IllegalArgumentException("Info Key invalid");
        }
    }


    /**
     * Resolves the label through its resource id. If labelRes is 0, for example when the label is
     * a literal string, getString throws and "" is returned.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    private static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String getLanguage() {
        String languageCode ;
        try{
            // Gives, for example, "en_US"; a locale with no country gives "en_".
            languageCode = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        }catch(Exception e){
            languageCode = "";
        }

        return languageCode;
    }

    @SuppressLint("HardwareIds")
    protected static String getAndroidId(Context context){
        String androidId ="";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // This exact Android ID value is treated as having no ID, so callers and GoatUUID see
            // "".
            if ("9774d56d682e549c".equals(androidId)) {
                androidId = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return androidId;
    }

    private static void getAdvertisingId(final Context context){
        INFO.put(Info.ADVERTISING_ID,"");
    }

    /**
     * Puts "" first so the key reads as empty rather than null while the lookup runs. The
     * background work only starts if the helper class can be loaded.
     */
    public static void getOaid(final Application context){
        INFO.put(Info.OAID,"");
        if (Clazz.isDependency(Clazz.Name.MDID_SDK_HELPER)) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        // A failure here is logged and the OAID request still goes ahead.
                        JLibrary.InitEntry(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w("GoatGames", "移动安全联盟SDK初始化失败");
                    }
                    OaIdClient mOaIdClient = new OaIdClient(new OaIdClient.AppIdsUpdater() {
                        @Override
                        public void onIdsAvalid(String... ids) {
                            // Only the first id passed to the callback is kept. If the callback
                            // never fires, OAID stays "".
                            INFO.put(Info.OAID,ids[0]);
                        }

                    });
                    mOaIdClient.getDeviceIds(context);

                    return null;
                }
            });
        }
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order the interfaces and addresses are
     * listed. It returns "" when there is none or when listing fails.
     */
    private static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                final NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getBuildSerial(Context context){
        String serial = "";
        try{
            // Build.getSerial is used only on API 26 and up when READ_PHONE_STATE is granted;
            // otherwise it reads Build.SERIAL. A value of "unknown" from either path is returned
            // as "".
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&Permission.checkPermission(context, Manifest.permission.READ_PHONE_STATE)){
                serial = Build.getSerial();
            } else {
                serial = android.os.Build.SERIAL;
            }
            if("unknown".equals(serial)){
                serial = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return serial;
    }

    @SuppressLint("MissingPermission")
    private static String getIMEI(Context context){
        String imei ="";
        if(context!=null){
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null && Permission.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        try {
                            Method method = telephonyManager.getClass().getMethod("getImei");
                            method.setAccessible(true);
                            imei = (String) method.invoke(telephonyManager);

                        } catch (Exception e) {
                            Log.w("GoatGames","getIMEI."+e);
                            imei = "";
                        }
                        if(TextUtils.isEmpty(imei)){
                            imei = telephonyManager.getImei();
                        }
                    }else{
                        imei = telephonyManager.getDeviceId();
                    }
                }
            } catch (Exception e) {
                Log.w("GoatGames", "No IMEI "+e.getMessage());
            }
        }
        // Turns a null returned by the telephony calls into "", so the map never stores null for
        // IMEI.
        if(TextUtils.isEmpty(imei)){
            imei = "";
        }
        return imei;
    }

    /**
     * Always overwrites the stored IMEI, even with "". This lets a caller fetch it later, for
     * example once READ_PHONE_STATE has been granted after init.
     */
    public static void setIMEI(Context context) {
        INFO.put(Info.IMEI,getIMEI(context));
    }


    private static String getAdjustId(){
        return "";
    }



}
