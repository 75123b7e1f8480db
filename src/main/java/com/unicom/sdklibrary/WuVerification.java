/*
 * Runs a phone-number authentication flow over the cellular data network. After init stores the
 * credentials, preLogin, login and mobileVerify start background tasks or call requestNetAsync.
 * requestNet checks for a SIM and mobile data, obtains a network (a cellular one on API 21+) and
 * dispatches by action code to requestPreLogin, requestLogin, requestAccessToken, fetchConfig or
 * checkAccessCode, each of which signs its query with MD5 digests of the client secret, client id,
 * timestamp and package name. All state is static and shared across threads. Each outcome is
 * posted as a JSON string to MessageHandler, which passes it to the matching listener and then
 * clears that listener. fetchConfig must succeed, setting configLoaded, before the pre-login,
 * login or access-token requests make their HTTP call.
 */
package com.unicom.sdklibrary;

import app.net.CellularIpTask;
import app.net.HttpUtil;
import app.net.LoadingDialog;
import app.net.LogUtils2;
import app.net.LoginTask;
import app.net.MobileVerifyTask;
import app.net.RequestNetTask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WuVerification {

    /**
     * Counts automatic retries of requestLogin after error code 1004. At most one retry happens,
     * and the count goes back to 0 only after a successful login.
     */
    public static int loginRetryCount;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     * mobileVerify, preLogin and login return without doing anything while it is null.
     */
    public static volatile WuVerification instance;
    /**
     * Text of the last pre-login parameters, rebuilt by buildPreLoginParams. It is read only when
     * building trace-log bodies.
     */
    public static String preLoginRequest;
    /**
     * Text of the last login parameters, rebuilt by buildAccessCodeParams only when both the
     * access code and the client secret are present. It is used only in trace-log bodies.
     */
    public static String loginRequest;
    /**
     * Text of the last access-token parameters, rebuilt by buildBeginParams. It is used only in
     * trace-log bodies.
     */
    public static String accessTokenRequest;
    /**
     * Cleared in several places: when login sees a changed cellular IP, when login fails (what 3),
     * at the start of requestAccessToken, and before the 1004 login retry. While it is set and the
     * IP is unchanged, preLogin checks it with checkAccessCode instead of fetching a new one.
     */
    public static String accessCode; //预取号获取
    /**
     * Also overwritten by a successful requestAccessToken. checkAccessCode reports it back from
     * this cache.
     */
    public static String netType;//预取号获取
    /**
     * Always cleared together with accessCode. checkAccessCode replays it from this cache without
     * fetching it again.
     */
    public static String maskMobile;//预取号获取
    public static String clientSecret; //client_secret
    public static String clientId; //client_id
    /**
     * Holds the last context passed to any public entry point. getWifiIp, the settings intent and
     * the requestNetAsync calls in checkAccessCode read it, so it must be set before any of them
     * run.
     */
    public static Context context;
    /**
     * Goes into every authorization digest and the Package-Sign header. preLogin refuses to run
     * while it is null.
     */
    public static String packageSign;//根据调用方UID获取的包名
    /**
     * Set to true only by a successful fetchConfig and never reset in this class. Requests made
     * while it is false report code 100002.
     */
    public static boolean configLoaded;
    /**
     * Created by init. Every result in the class is posted through it.
     */
    public static MessageHandler handler;

    /**
     * Each listener receives at most one result per registration, because MessageHandler sets it
     * back to null after calling it.
     */
    public static ResultListener initListener;
    public static ResultListener loginListener;
    public static ResultListener verifyListener;
    public static ResultListener preLoginListener;
    /**
     * Raw body of the last login response. It starts empty and stays null if the HTTP helper
     * returned null.
     */
    public static String loginResponse = "";
    /**
     * Cellular IPv4 address seen at init or at the last network acquisition. preLogin and login
     * compare it with the current address to tell whether the data network changed, and the
     * pre-login query sends it as privateIp.
     */
    public static String cellularIp;
    /**
     * Set only through setEnableForcePreLogin. While it is true, preLogin always runs a full
     * pre-login instead of checking the cached access code.
     */
    public static boolean forcePreLogin; //是否强制重新预取号


    public void init(Context ctx, String cliSecret, String cliId, ResultListener listener) {
        LogUtils2.debug("WuVerification", "init");
        context = ctx;
        clientSecret = cliSecret;
        clientId = cliId;
        // Binder.getCallingUid returns this process's own UID when not inside a binder call, so
        // this normally resolves the host app's package name.
        packageSign = ctx.getPackageManager().getNameForUid(Binder.getCallingUid());
        // The no-argument Handler constructor binds to the Looper of the current thread. init must
        // therefore run on a thread that has one, such as the main thread, and every listener is
        // called back on that thread.
        handler = new MessageHandler();
        instance = WuVerification.getInstance();
        initListener = listener;
        // Runs only after context is assigned above, because getCellularIp calls getWifiIp, which
        // reads the static context.
        cellularIp = getCellularIp();
        // init returns at once. It does not call initListener itself; that listener is reached
        // only through what 8 or 9 messages.
        new Thread(new CellularIpTask()).start();

    }

    /**
     * Results arrive as what 4 or 5, which requestAccessToken posts and MessageHandler hands to
     * verifyListener. If instance is null, nothing starts and the listener is never called.
     */
    public void mobileVerify(Context ctx, int overtime, ResultListener listener) {
        context = ctx;
        LogUtils2.debug("WuVerification", "mobileVerify");
        if (WuVerification.instance != null) {
            verifyListener = listener;
            new Thread(new MobileVerifyTask(context, overtime)).start();
        }
    }

    public void preLogin(Context ctx, int overtime, ResultListener listener) {
        LogUtils2.debug("WuVerification", "preLogin");
        context = ctx;
        preLoginListener = listener;
        String currentIp = getCellularIp();
        if (forcePreLogin || cellularIp == null || !cellularIp.equals(currentIp)) {
            // The method returns silently here, so preLoginListener never receives a result when
            // init has not supplied credentials.
            if (clientSecret == null
                    || clientId == null
                    || packageSign == null
                    || WuVerification.instance == null) {
                return;
            }
            requestNetAsync(context, overtime, 1001);
        } else {
            if (accessCode != null) {
                // Action 1005 leads to checkAccessCode, which either replays the cached masked
                // number or falls back to a new pre-login.
                new Thread(new RequestNetTask(context, overtime, 1005)).start();
            } else {
                // The IP is unchanged but nothing is cached, so a full pre-login is needed anyway.
                requestNetAsync(context, overtime, 1001);
            }
        }

    }

    public void login(Context ctx, int overtime, ResultListener listener) {
        LogUtils2.debug("WuVerification", "login");
        context = ctx;
        if (WuVerification.instance != null) {
            String currentIp = getCellularIp();
            // Both branches drop the cached pre-login result, so the next buildAccessCodeParams
            // call fetches a new access code before it builds the login query. The first branch
            // covers a null cellularIp, which the equals call in the second branch could not take.
            if (cellularIp == null) {
                accessCode = null;
                maskMobile = null;
            } else if (!cellularIp.equals(currentIp)) {
                accessCode = null;
                maskMobile = null;
            }
            loginListener = listener;
            new Thread(new LoginTask(context, overtime)).start();
        }
    }

    public String getVersion() {
        LogUtils2.debug("WuVerification", "getVersion");
        // Hard-coded value, matching the sdkVersion that buildLogParams reports. It differs from
        // the "1.1.1" version sent in the request parameters.
        return "1.2.3";
    }


    /**
     * Double-checked locking: the unsynchronized first test avoids taking the lock once the
     * instance exists, and the second test inside the lock stops two threads from both creating
     * one.
     */
    public static WuVerification getInstance() {
        if (instance == null) {
            synchronized (WuVerification.class) {
                if (instance == null) {
                    instance = new WuVerification();
                }
            }
        }
        return instance;
    }


    public static boolean ishasSimCard(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simstate = telephonyManager.getSimState();
            // Only the absent and unknown states count as no SIM, so a SIM that is locked or needs
            // a PIN is still reported as present. Any exception, such as a missing telephony
            // service, yields false.
            return !(simstate == TelephonyManager.SIM_STATE_ABSENT || simstate == TelephonyManager.SIM_STATE_UNKNOWN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getWifiIp() {
        Context mContext = context.getApplicationContext();
        WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // getIpAddress packs the address with the first octet in the low byte. Example: 0x0102A8C0
        // becomes 192.168.2.1. Masking with 0xFF after each shift also removes sign bits copied in
        // by the arithmetic shift.
        String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        return ip;
    }


    /**
     * @param context    上下文
     * @param overtime   超时时间
     * @param actionType 请求类型
     */
    public static void requestNetAsync(final Context context, final int overtime, final int actionType) {
        // requestNet blocks on network I/O, so it gets a fresh thread rather than running on the
        // caller's thread or the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WuVerification.requestNet(context, overtime, actionType);
            }
        }).start();
    }

    /**
     * Action codes: 1000 and 1001 go to requestPreLogin, 1002 to requestLogin, 1003 to
     * requestAccessToken, 1004 to fetchConfig and 1005 to checkAccessCode. Each failure here maps
     * the action to the what code of the matching listener. Action 1000 has no failure case, so
     * its message keeps what 0, which MessageHandler ignores.
     */
    public static void requestNet(Context context, int overtime, int actionType) {

        try {

            Message message;

            // First gate: without a usable SIM every action fails with code 100004 before any
            // network check.
            boolean isNatSimcard = ishasSimCard(context);
            if (!isNatSimcard) {
                LogUtils2.error("WuVerification", "NO IshasSimCard");
                message = new Message();
                message.obj = "{\"code\":\"100004\",\"respCode\":\"-1\"}";
                dismissProcess();
                // 1001 and 1005 report to preLoginListener (7), 1002 to loginListener (3), 1003 to
                // verifyListener (5) and 1004 to initListener (9).
                switch (actionType) {
                    case 1001:
                    case 1005:
                        message.what = 7;
                        break;
                    case 1002:
                        message.what = 3;
                        break;
                    case 1003:
                        message.what = 5;
                        break;
                    case 1004:
                        message.what = 9;
                        break;

                }
                handler.sendMessage(message);
                return;
            }
            boolean isMobile = false;
            // Reads the mobile data switch through the non-public getMobileDataEnabled method via
            // reflection. If the lookup or the call fails, isMobile stays false and the request is
            // reported as if mobile data were off.
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true);
                isMobile = (boolean) method.invoke(cm);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (!isMobile) {
                LogUtils2.error("WuVerification", "NO IsMobile");
                message = new Message();
                message.obj = "{\"code\":\"100004\",\"respCode\":\"-1\"}";
                dismissProcess();
                switch (actionType) {
                    // 1005 only logs and then falls through to the 1001 case, so both report what
                    // 7.
                    case 1005:
                        LogUtils2.debug("", "");
                    case 1001:
                        message.what = 7;
                        break;
                    case 1002:
                        message.what = 3;
                        break;
                    case 1003:
                        message.what = 5;
                        break;
                    case 1004:
                        message.what = 9;
                        break;

                }
                handler.sendMessage(message);
                return;
            }
            // Before API 21, requests cannot be bound to a specific network. This branch goes
            // ahead only when the active default network is a connected mobile one, passes a null
            // Network to every request method and runs the request synchronously on this thread.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 21) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netLTE = cm.getActiveNetworkInfo();

                if (netLTE != null && netLTE.getType() == ConnectivityManager.TYPE_MOBILE && netLTE.isConnected()) {
                    // Refreshes the stored cellular IP at the moment the network is known to be
                    // mobile, so later preLogin and login calls compare against it.
                    cellularIp = getCellularIp();
                    switch (actionType) {
                        case 1000:
                            requestPreLogin(null, overtime, 1000);
                            break;
                        case 1001:
                            requestPreLogin(null, overtime, 1001);
                            break;
                        case 1002:
                            requestLogin(null, overtime);
                            break;
                        case 1003:
                            requestAccessToken(null, overtime);
                            break;
                        case 1004:
                            fetchConfig(null);
                            break;
                        case 1005:
                            checkAccessCode(null, overtime);
                            break;
                    }

                } else {
                    LogUtils2.error("WuVerification", "NO NetworkInfo");
                    message = new Message();
                    message.obj = "{\"code\":\"100004\",\"respCode\":\"-1\"}";
                    switch (actionType) {
                        case 1001:
                        case 1005:
                            message.what = 7;
                            break;
                        case 1002:
                            message.what = 3;
                            break;
                        case 1003:
                            message.what = 5;
                            break;
                        case 1004:
                            message.what = 9;
                            break;
                    }
                    dismissProcess();
                    handler.sendMessage(message);
                }

            } else if (Build.VERSION.SDK_INT >= 21) {
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo netLTE = cm.getActiveNetworkInfo();
                    if (netLTE != null && netLTE.isConnected()) {
                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                        NetworkRequest request = builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build();
                        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                LogUtils2.debug("WuVerification", "onAvailable");
                                // Unregistering first means this callback handles at most one
                                // onAvailable and the system no longer keeps the request
                                // registered.
                                cm.unregisterNetworkCallback(this);
                                cellularIp = getCellularIp();
                                switch (actionType) {
                                    case 1000:
                                        requestPreLogin(network, overtime, 1000);
                                        break;
                                    case 1001:
                                        requestPreLogin(network, overtime, 1001);
                                        break;
                                    case 1002:
                                        requestLogin(network, overtime);
                                        break;

                                    case 1003:
                                        requestAccessToken(network, overtime);
                                        break;

                                    case 1004:
                                        fetchConfig(network);
                                        break;

                                    case 1005:
                                        checkAccessCode(network, overtime);
                                        break;

                                }
                            }
                        };
                        // requestNetwork returns at once; the actual work starts later in
                        // onAvailable.
                        try {
                            cm.requestNetwork(request, networkCallback);
                        } catch (SecurityException e) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + WuVerification.context.getPackageName()));
                            WuVerification.context.startActivity(intent);
                            cm.requestNetwork(request, networkCallback);
                            e.printStackTrace();
                        } catch (Exception e) {
                            LogUtils2.error("WuVerification", "" + e.toString());
                            message = new Message();
                            message.obj = "{\"code\":\"100009\",\"respCode\":\"-1\"}";
                            dismissProcess();
                            switch (actionType) {
                                case 1001:
                                case 1005:
                                    message.what = 7;
                                    break;
                                case 1002:
                                    message.what = 3;
                                    break;
                                case 1003:
                                    message.what = 5;
                                    break;
                                case 1004:
                                    message.what = 9;
                                    break;
                            }
                            handler.sendMessage(message);
                            e.printStackTrace();
                        }
                    } else {
                        // No connected active network of any kind exists, so code 100004 is
                        // reported.
                        LogUtils2.error("WuVerification", "NO NetworkInfo");
                        message = new Message();
                        message.obj = "{\"code\":\"100004\",\"respCode\":\"-1\"}";
                        switch (actionType) {
                            case 1001:
                            case 1005:
                                message.what = 7;
                                break;
                            case 1002:
                                message.what = 3;
                                break;
                            case 1003:
                                message.what = 5;
                                break;
                            case 1004:
                                message.what = 9;
                                break;
                        }
                        dismissProcess();
                        handler.sendMessage(message);
                    }
                } else {
                    // Reached only when the connectivity service is unavailable.
                    message = new Message();
                    message.obj = "{\"code\":\"100004\",\"respCode\":\"-1\"}";
                    LogUtils2.error("WuVerification", "NO ConnectivityManager");
                    switch (actionType) {
                        case 1001:
                        case 1005:
                            message.what = 7;
                            break;
                        case 1002:
                            message.what = 3;
                            break;
                        case 1003:
                            message.what = 5;
                            break;
                        case 1004:
                            message.what = 9;
                            break;
                    }

                    handler.sendMessage(message);
                }
            }
        } catch (Exception e1) {
            // Catches anything not handled above, including exceptions from the SIM check or the
            // network-info calls, and reports code 100009 for the action.
            Message message = new Message();
            message.obj = "{\"code\":\"100009\",\"respCode\":\"-1\"}";
            LogUtils2.error("WuVerification", " " + e1.toString());
            switch (actionType) {
                case 1001:
                case 1005:
                    message.what = 7;
                    break;
                case 1002:
                    message.what = 3;
                    break;
                case 1003:
                    message.what = 5;
                    break;
                case 1004:
                    message.what = 9;
                    break;
            }
            handler.sendMessage(message);
            e1.printStackTrace();
        }
    }

    public static String getCellularIp() {
        String cellularIp2 = null;
        String cellularIp1 = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        // getWifiIp runs once for every address checked, and each call needs the
                        // static context.
                        if (!inetAddress.getHostAddress().equals(getWifiIp())){
                            if (intf.getDisplayName().equals("rmnet0") || intf.getDisplayName().equals("rmnet_data0")) {
                                cellularIp1 = inetAddress.getHostAddress();
                                LogUtils2.info("WuVerification", "[" + intf.getDisplayName() + "] -> " + cellularIp1);
                            } else {
                                cellularIp2 = inetAddress.getHostAddress();
                                LogUtils2.info("WuVerification", "[" + intf.getDisplayName() + "] -> " + cellularIp2);
                            }

                        }


                    }

                }

            }

            // If both kinds of interface exist, the named mobile interface takes precedence over
            // any later match.
            if (cellularIp1 != null) {
                return cellularIp1;
            } else {
                return cellularIp2;
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Called on most failure paths before the result is posted, and by MessageHandler after a
     * successful login.
     */
    public static void dismissProcess() {
        LoadingDialog.dismissCurrent();
    }

    /**
     * Closes any dialog already showing, so at most one LoadingDialog.current is visible. A new
     * dialog is created only for an Activity context and is not shown while that Activity is
     * finishing. It cannot be cancelled by the user.
     */
    public static void showProgress(Context context, String text) {
        if (LoadingDialog.current != null && LoadingDialog.current.isShowing()) {
            LoadingDialog.current.dismiss();
        }
        if (context != null && context instanceof Activity) {
            LoadingDialog.current = new LoadingDialog(context, text);
            LoadingDialog.current.setCancelable(false);
            if (LoadingDialog.current != null && !LoadingDialog.current.isShowing() && !((Activity) context).isFinishing()) {
                LoadingDialog.current.show();
            }
        }
    }


    /**
     * Builds the query string for the access-token request (businessType 0) and records its text
     * in accessTokenRequest. On any exception it returns null, which the caller then appends to
     * the URL as the text "null".
     */
    public static String buildBeginParams() {
        try {
            StringBuffer sb = new StringBuffer();

            // Produces a 17-digit local timestamp with millisecond precision. The same value goes
            // into the authorization digest, the signed string and the query so that they agree.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
            // The authorization is the MD5 of the secret, client id, timestamp, package name and
            // secret again, each separated by a dollar sign. The package name is used only here;
            // the packageSign parameter is sent empty.
            String digest = "$" + clientSecret + "$" + clientId + "$" + timestamp + "$" + packageSign + "$" + clientSecret + "$";
            String authorization = md5(digest);
            //sign
            StringBuilder sb2 = new StringBuilder();
            // The signed string lists keys in alphabetical order and includes empty fields as
            // "key=", then appends clientSecret last. The secret is hashed into the sign but never
            // sent. The query below spells reqTimeStamp and pachageSign differently from the
            // signed reqTimestamp and packageSign, so the two lists must be edited separately.
            sb2.append("authorization=").append(authorization).append("&").
                    append("businessType=").append(0).append("&").
                    append("clientId=").append(clientId).append("&").
                    append("clientType=").append("Android").append("&").
                    append("deviceId=").append("").append("&").
                    append("deviceOs=").append("").append("&").
                    append("msgId=").append("").append("&").
                    append("netType=").append("").append("&").
                    append("packageSign=").append("").append("&").
                    append("privateIp=").append("").append("&").
                    append("reqTimestamp=").append(timestamp).append("&").
                    append("version=").append("1.1.1").append("&").
                    append("clientSecret=").append(clientSecret);
            String signDigest = sb2.toString();

            String sign = md5(signDigest);
            // This text is only placed inside trace-log bodies and is never sent as the request
            // itself.
            accessTokenRequest = "{\"version:\"" + "1.1.1" + "," +
                    "\"clientId:\"" + clientId + "," +
                    "\"authorization:\"" + authorization + "," +
                    "\"reqTimeStamp:\"" + timestamp + "," +
                    "\"clientType:\"" + "Android" + "," +
                    "\"businessType:\"" + 0 + "," +
                    "\"pachageSign:\"" + "" + "," +
                    "\"msgId:\"" + "" + "," +
                    "\"privateIp:\"" + "" + "," +
                    "\"netType:\"" + "" + "," +
                    "\"deviceId:\"" + "" + "," +
                    "\"deviceOs:\"" + "" + "," +
                    "\"sign:\"" + sign + "}";

            // The string starts with "?" so it can be appended straight to the endpoint URL.
            // Values are appended without URL encoding.
            sb.append("?").append("version=").append("1.1.1").append("&").
                    append("clientId=").append(clientId).append("&").
                    append("authorization=").append(authorization).append("&").
                    append("reqTimeStamp=").append(timestamp).append("&").
                    append("clientType=").append("Android").append("&").
                    append("businessType=").append(0).append("&").
                    append("pachageSign=").append("").append("&").
                    append("msgId=").append("").append("&").
                    append("privateIp=").append("").append("&").
                    append("netType=").append("").append("&").
                    append("deviceId=").append("").append("&").
                    append("deviceOs=").append("").append("&").
                    append("sign=").append(sign);

            String s = sb.toString();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If no access code is cached, this first runs a pre-login synchronously on the same Network,
     * which also posts a what 6 or 7 result for preLoginListener. It returns an empty string when
     * the access code or secret is still missing, so requestLogin then calls the login URL with no
     * query.
     */
    public static String buildAccessCodeParams(Network network, int overtime) {
        try {
            StringBuffer sb = new StringBuffer();
            if (accessCode == null) {
                // Type 1001 makes requestPreLogin store accessCode on success, which the check
                // below depends on.
                requestPreLogin(network, overtime, 1001);
            }
            if (accessCode != null && clientSecret != null) {

                String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
                String digest = "$" + clientSecret + "$" + clientId + "$" + timestamp + "$" + packageSign + "$" + clientSecret + "$";
                String authorization = md5(digest);

                //sign
                StringBuilder sb2 = new StringBuilder();
                // Same scheme as the other builders, but with businessType 1 and accessCode as the
                // first key in alphabetical order. Every field goes into the sign, so the signed
                // access code must be the same value as the one sent.
                sb2.append("accessCode=").append(accessCode).append("&").
                        append("authorization=").append(authorization).append("&").
                        append("businessType=").append(1).append("&").
                        append("clientId=").append(clientId).append("&").
                        append("clientType=").append("Android").append("&").
                        append("msgId=").append("").append("&").
                        append("netType=").append("").append("&").
                        append("packageSign=").append("").append("&").
                        append("reqTimestamp=").append(timestamp).append("&").
                        append("version=").append("1.1.1").append("&").
                        append("clientSecret=").append(clientSecret);
                String signDigest = sb2.toString();

                String sign = md5(signDigest);
                loginRequest = "{\"version:\"" + "1.1.1" + "," +
                        "\"clientId:\"" + clientId + "," +
                        "\"authorization:\"" + authorization + "," +
                        "\"reqTimeStamp:\"" + timestamp + "," +
                        "\"clientType:\"" + "Android" + "," +
                        "\"businessType:\"" + 1 + "," +
                        "\"pachageSign:\"" + "" + "," +
                        "\"msgId:\"" + "" + "," +
                        "\"accessCode:\"" + accessCode + "," +
                        "\"netType:\"" + "" + "," +
                        "\"sign:\"" + sign + "}";
                // accessCode comes near the end of the query but first in the signed string. Order
                // matters only in the signed string.
                sb.append("?").append("version=").append("1.1.1").append("&").
                        append("clientId=").append(clientId).append("&").
                        append("authorization=").append(authorization).append("&").
                        append("reqTimeStamp=").append(timestamp).append("&").
                        append("clientType=").append("Android").append("&").
                        append("businessType=").append(1).append("&").
                        append("pachageSign=").append("").append("&").
                        append("msgId=").append("").append("&").
                        append("netType=").append("").append("&").
                        append("accessCode=").append(accessCode).append("&").
                        append("sign=").append(sign);

            }
            String s = sb.toString();

            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Type 1001 reports every outcome through the handler and posts trace logs on failure. Any
     * other type, such as 1000, returns the content object or null silently. The one exception is
     * the configuration check, which posts what 7 whatever the type. On success, accessCode,
     * netType and maskMobile are stored for every type.
     */
    public static JSONObject requestPreLogin(Network network, int overtime, int type) {
        Message message;
        try {
            message = new Message();
            // Parameters are built before the configuration check, so preLoginRequest is refreshed
            // even when the request is then abandoned.
            String head = buildPreLoginParams();

            if (!configLoaded) {
                message.obj = "{\"code\":\"100002\",\"respCode\":\"-1\"}";
                message.what = 7;
                handler.sendMessage(message);
                return null;
            }
            String end;

            end = HttpUtil.httpGetFollow("https://auth.example/api-3w-net-id/app/begin" + head, null, network, overtime);
            // Example: with type 1000 and an empty body, this returns null with no message. With
            // type 1001 it posts a trace log of the request text, then reports code 100003 as what
            // 7.
            if (end == null || end.equals("")) {
                LogUtils2.error("loginPre", "登录预取号失败");
                message.obj = "{\"code\":\"100003\",\"respCode\":\"-1\"}";
                if (type != 1001) {
                    return null;
                }
                message.what = 7;
                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/begin" + "," +
                        "\"method\":GET," +
                        "\"params\":" + preLoginRequest + "," +
                        "\"response\":" + message.obj + "," +
                        "\"interval:\":" + overtime + "}", "2", "3", "4"), 5000);
                handler.sendMessage(message);
                return null;
            }

            JSONObject jsonObject = new JSONObject(end);
            // getString throws a JSONException if result is missing, and the catch below then
            // reports code 100009 for type 1001.
            String result = jsonObject.getString("result");

            if (result.equals("0")) {
                JSONObject content = jsonObject.getJSONObject("content");
                accessCode = content.getString("accessCode");
                netType = content.getString("netType");
                maskMobile = content.getString("maskMobile");
                if (type != 1001) {
                    return content;
                }
                message.what = 6;
                // Only the masked number and network type reach the listener. The access code
                // stays in the static field for the login step.
                message.obj = "{\"code\":\"000000\",\"respCode\":\"" + result + "\",\"maskMobile\":\"" + maskMobile + "\",\"netType\":\"" + netType + "\"}";
                handler.sendMessage(message);
                return content;
            } else if (result.equals("1") || result.equals("111")) {
                if (type != 1001) {
                    return null;
                }
                message.what = 7;
                message.obj = "{\"code\":\"100001\",\"respCode\":\"" + jsonObject.getString("errorCode") + "\",\"maskMobile\":\"" + null + "\",\"netType\":\"" + null + "\"}";
                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/begin" + "," +
                        "\"method\":GET," +
                        "\"params\":" + preLoginRequest + "," +
                        "\"response\":" + message.obj + "}", "2", "2", "5"), 5000);

            } else {
                if (type != 1001) {
                    return null;
                }
                message.what = 7;
                message.obj = "{\"code\":\"100001\",\"respCode\":\"" + result + "\",\"maskMobile\":\"" + null + "\",\"netType\":\"" + null + "\"}";
                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/begin" + "," +
                        "\"method\":GET," +
                        "\"params\":" + preLoginRequest + "," +
                        "\"response\":" + message.obj + "}", "2", "2", "5"), 5000);

            }
            handler.sendMessage(message);
        } catch (Exception e) {
            if (type == 1001) {
                message = new Message();
                message.what = 7;
                message.obj = "{\"code\":\"100009\",\"respCode\":\"-1\"}";
                handler.sendMessage(message);
                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"exception:\"" + e.toString() + "}",
                        "2", "1", "5"), 5000);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the signed pre-login query and records its text in preLoginRequest. Unlike
     * buildBeginParams, it fills in msgId and privateIp.
     */
    public static String buildPreLoginParams() {
        try {
            StringBuffer sb = new StringBuffer();

            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
            String digest = "$" + clientSecret + "$" + clientId + "$" + timestamp + "$" + packageSign + "$" + clientSecret + "$";
            String authorization = md5(digest);
            // msgId is the MD5 of a random UUID with its hyphens removed, giving a new
            // 32-character hex id for each request.
            String msgId = UUID.randomUUID().toString();
            msgId = msgId.replaceAll("-", "");
            String md5 = md5(msgId);
            msgId = md5;
            // If cellularIp is null, StringBuilder appends the literal text "null" as privateIp in
            // both the signed string and the query.
            String privateIp = cellularIp;
            //sign
            StringBuilder sb2 = new StringBuilder();
            sb2.append("authorization=").append(authorization).append("&").
                    append("businessType=").append(1).append("&").
                    append("clientId=").append(clientId).append("&").
                    append("clientType=").append("Android").append("&").
                    append("deviceId=").append("").append("&").
                    append("deviceOs=").append("").append("&").
                    append("msgId=").append(msgId).append("&").
                    append("netType=").append("").append("&").
                    append("packageSign=").append("").append("&").
                    append("privateIp=").append(privateIp).append("&").
                    append("reqTimestamp=").append(timestamp).append("&").
                    append("version=").append("1.1.1").append("&").
                    append("clientSecret=").append(clientSecret);
            String signDigest = sb2.toString();
            String sign = md5(signDigest);

            preLoginRequest = "{\"version:\"" + "1.1.1" + "," +
                    "\"clientId:\"" + clientId + "," +
                    "\"authorization:\"" + authorization + "," +
                    "\"reqTimeStamp:\"" + timestamp + "," +
                    "\"clientType:\"" + "Android" + "," +
                    "\"businessType:\"" + 1 + "," +
                    "\"pachageSign:\"" + "" + "," +
                    "\"msgId:\"" + msgId + "," +
                    "\"privateIp:\"" + privateIp + "," +
                    "\"netType:\"" + "" + "," +
                    "\"deviceId:\"" + "" + "," +
                    "\"deviceOs:\"" + "" + "," +
                    "\"sign:\"" + sign + "}";
            sb.append("?").append("version=").append("1.1.1").append("&").
                    append("clientId=").append(clientId).append("&").
                    append("authorization=").append(authorization).append("&").
                    append("reqTimeStamp=").append(timestamp).append("&").
                    append("clientType=").append("Android").append("&").
                    append("businessType=").append(1).append("&").
                    append("pachageSign=").append("").append("&").
                    append("msgId=").append(msgId).append("&").
                    append("privateIp=").append(privateIp).append("&").
                    append("netType=").append("").append("&").
                    append("deviceId=").append("").append("&").
                    append("deviceOs=").append("").append("&").
                    append("sign=").append(sign);

            String s = sb.toString();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts exactly one what 1 or 3 result per top-level call, except on the 1004 retry path,
     * where the nested call posts the result. Example: the first call gets errorCode 1004 with a
     * count of 0, so the count becomes 1, accessCode is cleared and the nested call runs a fresh
     * pre-login. If the nested call gets 1004 again, 1 is not below 1, so it reports what 3. The
     * count then stays at 1 until some login succeeds.
     */
    public static void requestLogin(Network network, int overtime) {
        try {
            // This runs before the configuration check. While configLoaded is false, the embedded
            // pre-login reports 100002 to preLoginListener and this method reports 100002 to
            // loginListener.
            String str = buildAccessCodeParams(network, overtime);
            Message message = new Message();

            if (!configLoaded) {
                message.obj = "{\"code\":\"100002\",\"respCode\":\"-1\"}";
                message.what = 3;
                handler.sendMessage(message);
                return;
            }
            loginResponse = HttpUtil.httpGetFollow("https://auth.example/api-3w-net-id/app/login" + str, null, network, overtime);

            // The trace log is posted after the failure message, so the listener is not held up by
            // the log request.
            if (loginResponse == null || loginResponse.equals("")) {
                LogUtils2.error("loginPre", "登录失败");
                message.obj = "{\"code\":\"100003\",\"respCode\":\"-1\"}";
                message.what = 3;
                handler.sendMessage(message);

                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/login" + "," +
                        "\"method\":GET," +
                        "\"params\":" + loginRequest + "," +
                        "\"response\":" + message.obj + "," +
                        "\"interval:\":" + overtime + "}", "2", "5", "4"), 5000);
                return;
            }

            JSONObject jsonObject = new JSONObject(loginResponse);
            String result = jsonObject.getString("result");

            if (result.equals("0")) {
                loginRetryCount = 0;
                JSONObject content = jsonObject.getJSONObject("content");

                message.what = 1;
                // Only the accessToken from the response content is forwarded, together with the
                // result as respCode.
                message.obj = "{\"code\":\"000000\",\"accessToken\":\"" + content.getString("accessToken") + "\",\"respCode\":\"" + result + "\"}";

            } else if (result.equals("1") || result.equals("111")) {
                message.what = 3;
                // A missing errorCode makes getString throw, and the catch block then reports code
                // 100009 as what 3.
                String  errorCode = jsonObject.getString("errorCode");
                if (loginRetryCount < 1 && (errorCode != null && errorCode.equals("1004"))) {
                    loginRetryCount += 1;
                    accessCode = null;
                    requestLogin(network, overtime);
                    message.what = 0; // the retry has answered the listener
                }
                message.obj = "{\"code\":\"100001\",\"accessToken\":\"" + null + "\",\"respCode\":\"" + errorCode + "\"}";
                // A trace log is posted even when the retry has answered the listener, so a
                // retried 1004 failure is still recorded.
                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/login" + "," +
                        "\"method\":GET," +
                        "\"params\":" + loginRequest + "," +
                        "\"response\":" + message.obj + "}", "2", "2", "5"), 5000);

            } else {
                message.what = 3;
                message.obj = "{\"code\":\"100001\",\"accessToken\":\"" + null + "\",\"respCode\":\"" + result + "\"}";
                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/login" + "," +
                        "\"method\":GET," +
                        "\"params\":" + loginRequest + "," +
                        "\"response\":" + message.obj + "}", "2", "2", "5"), 5000);

            }
            handler.sendMessage(message);
        } catch (Exception e) {
            Message message = new Message();
            message.obj = "{\"code\":\"100009\",\"respCode\":\"-1\"}";
            message.what = 3;
            handler.sendMessage(message);
            HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"exception:\"" + e.toString() + "}",
                    "2", "1", "5"), 5000);
            e.printStackTrace();

        }
    }

    /**
     * Clears the cached access code first, so no later login or preLogin reuses a code fetched
     * before number verification. It calls the same begin endpoint as pre-login, but with
     * businessType 0. It posts what 4 with the access token and network type on success and what 5
     * otherwise, and returns the content object only on success.
     */
    public static JSONObject requestAccessToken(Network network, int overtime) {
        Message message;
        try {
            message = new Message();

            accessCode = null;

            // The query is built before the configuration check, so accessTokenRequest is
            // refreshed even when the request is abandoned.
            String head = buildBeginParams();

            if (!configLoaded) {
                message.obj = "{\"code\":\"100002\",\"respCode\":\"-1\"}";
                message.what = 5;
                handler.sendMessage(message);
                return null;
            }

            String end;

            end = HttpUtil.httpGetFollow("https://auth.example/api-3w-net-id/app/begin" + head, null, network, overtime);

            if (end == null || end.equals("")) {
                message.obj = "{\"code\":\"100003\",\"respCode\":\"-1\"}";
                message.what = 5;

                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/begin" + "," +
                        "\"method\":GET," +
                        "\"params\":" + accessTokenRequest + "," +
                        "\"response\":" + message.obj + "," +
                        "\"interval:\":" + overtime + "}", "3", "3", "4"), 5000);


                handler.sendMessage(message);
                return null;
            }

            JSONObject jsonObject = new JSONObject(end);

            String result = jsonObject.getString("result");

            if (result.equals("0")) {
                message.what = 4;

                JSONObject content = jsonObject.getJSONObject("content");
                String accessToken = content.getString("accessToken");
                // netType is stored in the shared field as well as being reported to the listener.
                netType = content.getString("netType");

                message.obj = "{\"code\":\"000000\",\"respCode\":\"" + result + "\",\"accessToken\":\"" + accessToken + "\",\"netType\":\"" + netType + "\"}";

                handler.sendMessage(message);
                return content;
            } else if (result.equals("1") || result.equals("111")) {
                message.what = 5;
                message.obj = "{\"code\":\"100001\",\"respCode\":\"" + jsonObject.getString("errorCode") + "\",\"accessToken\":\"" + null + "\",\"netType\":\"" + null + "\"}";

                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/begin" + "," +
                        "\"method\":GET," +
                        "\"params\":" + accessTokenRequest + "," +
                        "\"response\":" + message.obj + "}", "3", "2", "5"), 5000);


            } else {
                message.what = 5;
                message.obj = "{\"code\":\"100001\",\"respCode\":\"" + result + "\",\"accessToken\":\"" + null + "\",\"netType\":\"" + null + "\"}";

                HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"url:\"" + "https://auth.example/api-3w-net-id/app/begin" + "," +
                        "\"method\":GET," +
                        "\"params\":" + accessTokenRequest + "," +
                        "\"response\":" + message.obj + "}", "3", "2", "5"), 5000);


            }
            handler.sendMessage(message);
        } catch (Exception e) {
            // Catches every exception, including a missing result or errorCode field, and reports
            // code 100009 as what 5 after posting the trace log.
            message = new Message();
            message.obj = "{\"code\":\"100009\",\"respCode\":\"-1\"}";
            message.what = 5;
            HttpUtil.httpPost("https://auth.example/terminal/log/msg/trace?version=1.1.1", buildLogParams("{\"exception:\"" + e.toString() + "}",
                    "2", "1", "5"), 5000);
            e.printStackTrace();
            handler.sendMessage(message);
        }
        return null;
    }

    /**
     * Loads the remote configuration and reports to initListener. It returns the parsed JSON even
     * when result is a failure code, and null when the body is null or cannot be parsed. Only
     * JSONException is caught; anything else, such as a null instance in the line below,
     * propagates to the caller.
     */
    public static JSONObject fetchConfig(Network network) {
        try {
            LogUtils2.debug("SDK version", instance.getVersion());
            LogUtils2.debug("clientAppid", clientId);
            Message message = new Message();
            HashMap<String, String> headers = buildHeaders();
            // Unlike the other requests, this one sends its authorization in HTTP headers and uses
            // a fixed 5000 in place of a caller-supplied overtime.
            String end = HttpUtil.httpGetSingle("https://auth.example/api-config/app/v1/get-config", headers, network, 5000);
            // Only null is tested here. An empty body fails to parse and is reported as code
            // 100009 by the catch.
            if (end == null) {
                message.what = 9;
                message.obj = "{\"code\":\"100003\",\"respCode\":\"-1\"}";
                handler.sendMessage(message);
                return null;
            }
            JSONObject config = new JSONObject(end);
            String result = config.getString("result");

            // This is the only place configLoaded becomes true.
            if (result.equals("0")) {
                configLoaded = true;
                message.what = 8;
                message.obj = "{\"code\":\"000000\",\"respCode\":\"" + "0" + "\"}";
            } else if (config.getString("result").equals("107") || config.getString("result").equals("104")) {
                message.what = 9;
                message.obj = "{\"code\":\"200001\",\"respCode\":\"" + "-1" + "\"}";
            } else {
                message.what = 9;
                message.obj = "{\"code\":\"100001\",\"respCode\":\"" + "-1" + "\"}";
            }
            handler.sendMessage(message);
            return config;
        } catch (JSONException e) {
            Message message = new Message();
            message.what = 9;
            message.obj = "{\"code\":\"100009\",\"respCode\":\"-1\"}";
            handler.sendMessage(message);
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the form fields for trace-log posts, adding device model, OS release, SDK version and
     * a millisecond timestamp to the caller's message. The serviceId, msgType and level values are
     * passed through unchanged.
     */
    public static HashMap<String, String> buildLogParams(String msg, String serviceId, String msgType, String level) {
        HashMap<String, String> params = null;
        try {
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
            String deviceType = "Android";
            String deviceModel = Build.MODEL;
            String deviceOS = Build.VERSION.RELEASE;
            String sdkVersion = "1.2.3";
            params = new HashMap();
            params.put("msg", msg);
            params.put("deviceType", deviceType);
            params.put("deviceModel", deviceModel);
            params.put("deviceOS", deviceOS);
            params.put("clientId", clientId);
            params.put("serviceId", serviceId);
            params.put("msgType", msgType);
            params.put("level", level);
            params.put("sdkVersion", sdkVersion);
            params.put("occurTime", timestamp);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Returns the lowercase 32-character hex MD5 of the string's UTF-8 bytes. A null input throws
     * a NullPointerException from getBytes. A missing algorithm or charset is rethrown as a
     * RuntimeException, so callers never receive null from this method.
     */
    public static String md5(String input) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            byte[] inputByteArray = input.getBytes("UTF-8");

            byte[] resultByteArray = digest.digest(inputByteArray);

            StringBuilder md5str = new StringBuilder(resultByteArray.length * 2);

            int digital;

            for (int i = 0; i < resultByteArray.length; i++) {
                digital = resultByteArray[i];
                // Java bytes are signed, so adding 256 maps them to 0 to 255. Example: byte -1
                // becomes 255, giving "ff".
                if (digital < 0) {
                    digital += 256;
                }
                // Pads values below 16 to two hex digits. Example: 10 becomes "0" plus "a", giving
                // "0a", so the output always has exactly two characters per byte.
                if (digital < 16) {
                    md5str.append("0");
                }
                md5str.append(Integer.toHexString(digital));
            }
            md5 = md5str.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        return md5;
    }


    /**
     * Asks the server whether the cached access code is still usable. If it is, the method posts
     * what 6 with the cached masked number and network type and does no new pre-login. Otherwise
     * it falls back to a fresh pre-login, so preLoginListener is answered on every path that
     * completes. It does not check configLoaded itself.
     */
    public static void checkAccessCode(final Network network, final int overtime) {
        try {
            Message message;
            LogUtils2.debug("WuVerification", "loginPreAccessCode");
            message = new Message();
            String end = null;
            String head = buildCheckParams();

            end = HttpUtil.httpGetFollow("https://auth.example/api-3w-net-id/app/check/accessCode" + head, null, network, overtime);
            // An empty response, like any exception below, runs the pre-login synchronously on the
            // same Network instead of acquiring a network again.
            if (end == null || end.equals("")) {
                requestPreLogin(network, overtime, 1001);
                return;
            }
            JSONObject result = new JSONObject(end);
            if (result.getString("result").equals("0")) {
                JSONObject content = result.getJSONObject("content");
                String isValid = content.getString("isValid");
                String remainTime = content.getString("remainTime");
                // The code must be valid and have at least 60 left in remainTime. Example: isValid
                // "1" with remainTime "45" fails the test and triggers a fresh pre-login. A
                // non-numeric remainTime throws NumberFormatException, which the catch handles
                // with a pre-login.
                if (isValid.equals("1") && Integer.parseInt(remainTime) >= 60) {
                    message.what = 6;
                    message.obj = "{\"code\":\"000000\",\"respCode\":\"" + "0" + "\"" + ",\"maskMobile\":\"" + maskMobile + "\",\"netType\":\"" + netType + "\"}";
                } else {
                    // This path starts over through requestNetAsync on a new thread, using the
                    // static context rather than the current Network.
                    requestNetAsync(context, overtime, 1001);
                    return;
                }
            } else {
                requestNetAsync(context, overtime, 1001);
                return;
            }
            handler.sendMessage(message);
        } catch (Exception e) {
            requestPreLogin(network, overtime, 1001);
            e.printStackTrace();
        }
    }

    /**
     * Builds the signed query for the access-code check, using version 1.0.0 where the other
     * builders use 1.1.1. A null access code is sent as the text "null".
     */
    public static String buildCheckParams() {
        try {
            StringBuffer sb = new StringBuffer();
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
            String digest = "$" + clientSecret + "$" + clientId + "$" + timestamp + "$" + packageSign + "$" + clientSecret + "$";
            String authorization = md5(digest);
            // Copies the shared field once, so the signed string and the query carry the same code
            // even if another thread changes accessCode meanwhile.
            String accessCode1 = accessCode;
            String msgId = UUID.randomUUID().toString();
            msgId = msgId.replaceAll("-", "");
            String md5 = md5(msgId);
            msgId = md5;
            //sign
            StringBuilder sb2 = new StringBuilder();

            sb2.append("accessCode=").append(accessCode1).append("&").
                    append("authorization=").append(authorization).append("&").
                    append("businessType=").append(1).append("&").
                    append("clientId=").append(clientId).append("&").
                    append("clientType=").append("Android").append("&").
                    append("msgId=").append(msgId).append("&").
                    append("netType=").append("").append("&").
                    append("packageSign=").append("").append("&").
                    append("reqTimestamp=").append(timestamp).append("&").
                    append("version=").append("1.0.0").append("&").
                    append("clientSecret=").append(clientSecret);
            String signDigest = sb2.toString();
            String sign = md5(signDigest);
            // accessCode comes after sign in the query, but first in the signed string.
            sb.append("?").append("version=").append("1.0.0").append("&").
                    append("clientId=").append(clientId).append("&").
                    append("authorization=").append(authorization).append("&").
                    append("reqTimeStamp=").append(timestamp).append("&").
                    append("clientType=").append("Android").append("&").
                    append("businessType=").append(1).append("&").
                    append("pachageSign=").append("").append("&").
                    append("msgId=").append(msgId).append("&").
                    append("netType=").append("").append("&").
                    append("sign=").append(sign).append("&").
                    append("accessCode=").append(accessCode1);

            String s = sb.toString();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Produces the same authorization digest as the query builders, prefixed with "Digest ".
     * Unlike the queries, which send pachageSign empty, this header carries the real package name.
     */
    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = null;
        try {
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
            String digest = "$" + clientSecret + "$" + clientId + "$" + timestamp + "$" + packageSign + "$" + clientSecret + "$";
            String authorization = "Digest " + md5(digest);
            headers = new HashMap();
            headers.put("Client-Type", "Android");
            headers.put("Client-Id", clientId);
            headers.put("Req-Timestamp", timestamp);
            headers.put("Authorization", authorization);
            headers.put("Package-Sign", packageSign);
            return headers;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the Looper of the thread that called init. Messages with any what not handled here,
     * such as the 0 left by the login retry, are ignored.
     */
    public static class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 and 3 go to loginListener, 4 and 5 to verifyListener, 6 and 7 to preLoginListener,
            // and 8 and 9 to initListener. A result that arrives after its listener has been
            // cleared is dropped.
            switch (msg.what) {
                case 1:
                    LogUtils2.warn("WuVerification", "登录成功");
                    if (loginListener != null) {
                        loginListener.callBack((String) msg.obj);
                        loginListener = null;
                    }
                    // The loading dialog is dismissed here only after a successful login; failure
                    // paths dismiss it in requestNet before posting.
                    LoadingDialog.dismissCurrent();
                    break;

                case 3:
                    LogUtils2.warn("WuVerification", "登录失败");
                    // A failed login discards the cached pre-login result, so the next login or
                    // preLogin fetches a new access code.
                    accessCode = null;
                    maskMobile = null;
                    if (loginListener != null) {
                        loginListener.callBack((String) msg.obj);
                        loginListener = null;
                    }
                    break;

                // Both outcomes of number verification go to the same listener; the JSON code
                // field tells success (000000) from failure.
                case 4:
                    LogUtils2.warn("WuVerification", "号码验证成功");
                    if (verifyListener != null) {
                        verifyListener.callBack((String) msg.obj);
                        verifyListener = null;
                    }
                    break;

                case 5:
                    LogUtils2.warn("WuVerification", "号码验证失败");
                    if (verifyListener != null) {
                        verifyListener.callBack((String) msg.obj);
                        verifyListener = null;
                    }
                    break;


                // Success and failure pre-login results share preLoginListener. The first one to
                // arrive consumes it, so the pre-login run inside buildAccessCodeParams can answer
                // a pending preLogin call.
                case 6:
                    LogUtils2.warn("WuVerification", "登录预取号成功");
                    if (preLoginListener != null) {
                        preLoginListener.callBack((String) msg.obj);
                        preLoginListener = null;
                    }
                    break;

                case 7:
                    LogUtils2.warn("WuVerification", "登录预取号失败");
                    if (preLoginListener != null) {
                        preLoginListener.callBack((String) msg.obj);
                        preLoginListener = null;
                    }
                    break;

                // Both outcomes go to the same listener; code 000000 marks success.
                case 8:
                    LogUtils2.warn("WuVerification", "初始化成功");
                    if (initListener != null) {
                        initListener.callBack((String) msg.obj);
                        initListener = null;
                    }
                    break;

                case 9:
                    LogUtils2.warn("WuVerification", "初始化失败");
                    if (initListener != null) {
                        initListener.callBack((String) msg.obj);
                        initListener = null;
                    }
                    break;

            }

        }
    }

    public static void wuSetDebug(boolean debug) {
        // The message is logged before the flag changes.
        LogUtils2.debug("WuVerification", "wuSetDebug --> " + debug);
        LogUtils2.enabled = debug;
    }

    /**
     * Stays in effect until it is changed again. While it is true, every preLogin call with
     * credentials set runs a full pre-login (action 1001).
     */
    public static void setEnableForcePreLogin(boolean enable) {
        LogUtils2.debug("WuVerification", "setEnableForcePreLogin --> " + enable);
        forcePreLogin = enable;
    }

}
