/*
 * Runs the Cocos2d-x Lua game as its Android activity and gives Lua, through the Java bridge, a
 * set of static helpers. They cover device queries, memory sampling, web and sound playback, app
 * launching, push settings, and the GoatSDK account, payment and role calls. Lifecycle callbacks
 * forward to GoatSDK and keep the static _isRunning flag that isShowNotification reports. SDK
 * requests start on the UI thread, and every reply to Lua is posted with runOnGLThread as a JSON
 * string. Lua function handles live in static fields, and most are released after one reply.
 * onCreate and onStart must run first, because they cache the clipboard, ActivityManager, process
 * id and overlay layout that several helpers use.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatSDK;
import com.nortevan.sdk.cn.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below is static, so a recreated activity in the same process sees the handles, views
 * and flags left by the previous one.
 */
@SuppressLint("NewApi")
public class AppActivity extends Cocos2dxActivity {
    /**
     * Created once and reused by later showWebView calls; removeWebView detaches the view from the
     * overlay but keeps this reference.
     */
    private static ImageButton _button;
    private static WebView _webView;
    /**
     * Both are assigned in onStart, and showWebView and removeWebView work on whichever overlay
     * onStart created last, so onStart must have run before they are used.
     */
    private static FrameLayout.LayoutParams _matchParent;
    private static FrameLayout _frameLayout;
    /**
     * Path played when the close button is tapped; each showWebView call overwrites it, and null
     * means no sound.
     */
    private static String _closeSound;

    /**
     * isForeground follows only onResume and onPause, while _isRunning is also set by onStart and
     * cleared by onStop and onDestroy; isShowNotification returns the negation of _isRunning.
     */
    public static boolean isForeground = false;
    /**
     * Set from Lua by savePushInfo and kept only in memory; when true, onStop and onDestroy start
     * WJNotificationService.
     */
    private static boolean isWJPushAvailable = false;
    private static boolean _isRunning = false;
    /**
     * Guards startGetMemoryInfoByThread so its sampling thread starts once per process; nothing
     * resets it.
     */
    private static boolean _isMemoryThreadRun = false;

    /**
     * Typed Object so it can hold either the old text-only clipboard manager or the ClipData one;
     * cached by the first onCreate in the process.
     */
    static Object clipboard;

    /**
     * Selectors for createPhothCallback, choosing which stored phone-flow handle receives a reply.
     */
    public static final int CALLBACKID_GETPHONEINFO = 1;
    public static final int CALLBACKID_SENDPHONESMS = 2;
    public static final int CALLBACKID_BINDPHONE = 3;

    /**
     * Lua function handles from the bridge, one per request kind; a value of 0 or below means the
     * reply is built but no Lua function is called.
     */
    static int getUserCallbackId;
    static int sendSmsCallbackId;
    static int bindPhoneCallbackId;

    static int loginCallbackId;
    static int logoutCallbackId;
    static int bindCallbackId;
    static int changeLoginCallbackId;
    static int listionChangeId;
    static int payCallbackId;
    static int resetpasswordId;
    static int realNameCallbackId;
    static int shareCallbackId;
    /**
     * Read by goatLogin. onCreate sets it to 1 right after super.onCreate, without waiting for the
     * SDK's init callback.
     */
    static int mInitSuccess;

    /**
     * Set once in onCreate together with myPid; both sampling threads cast this back to
     * ActivityManager, so they need onCreate to have run first.
     */
    static Object activityManager = null;    // ActivityManager
    static volatile Object memoryInfo = null;        // Debug.MemoryInfo
    /**
     * One-shot sample written by the thread started in initMemoryInfo4Trace and consumed by
     * getAndroidMemory4Trace.
     */
    static Object memoryInfo4Trace = null;
    static int myPid = 0;

    /**
     * Keeps this default unless a debug build fills it in onCreate.
     */
    static String hostIPAdress = "0.0.0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the activity as running and initialised before SDK init, so goatLogin requests
        // from Lua go ahead from this point on.
        _isRunning = true;
        mInitSuccess = 1;
        // Binds the SDK to this activity; the success callback only logs, so nothing here waits
        // for it.
        GoatSDK.getInstance().initActivity(this, new GoatIDispatcherSuccess<None>() {
            @Override
            public void onSuccess(String s, None user) {
                Log.i("GameApp", "initActivity ok");

            }

        });


        // Notch detection runs only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            OpenNotchScreen();
        }

        // The choice between landscape and portrait comes from native code.
        boolean isLandscape = nativeIsLandScape();
        if (isLandscape == true) {
            // 横屏
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 支持180度旋转
            }
        } else {
            // 竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // 支持180度旋转

        }
        // Debug builds need Wi-Fi or Ethernet, and isNetworkConnected treats mobile data as
        // offline. Without one, a dialog appears: OK opens the Wi-Fi settings, finishes the
        // activity and ends the process, while Cancel keeps the game running.
        boolean isDebug = nativeIsDebug();
        if (isDebug) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (isNetworkConnected() == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        AppActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }
            // Only debug builds record the Wi-Fi address here for getLocalIpAddress; other builds
            // keep 0.0.0.0.
            hostIPAdress = getHostIpAddress();
        }

        // Keeps the screen on in every build; the debug branch above sets the same flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The static caches survive activity recreation, so these services are fetched only on the
        // first onCreate in the process.
        if (null == clipboard) {
            clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        if (null == activityManager) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            AppActivity.myPid = android.os.Process.myPid();
        }
    }


    /**
     * Starts at most one background thread that loops without pause. Whenever memoryInfo is null,
     * it stores a new Debug.MemoryInfo for this process. getPSS and getMoreMemoryInfo null the
     * field after reading, which prompts the next sample, while getUSS leaves it in place.
     */
    public static void startGetMemoryInfoByThread() {
        if (true != _isMemoryThreadRun) {
            _isMemoryThreadRun = true;
            new Thread(new Runnable() {
                public void run() {
                    while (true) {

                        // A new sample is taken only when the slot is empty, so an unread sample
                        // is not overwritten; index 0 is the only entry because a single pid is
                        // requested.
                        if (null == AppActivity.memoryInfo) {
                            AppActivity.memoryInfo = ((ActivityManager) AppActivity.activityManager).getProcessMemoryInfo(new int[]{AppActivity.myPid})[0];
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * Returns true only when the active network is Wi-Fi, or Ethernet where ConnectivityManager
     * declares that constant; mobile data, no active network or no ConnectivityManager give false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // The Ethernet type is read by reflection. If the field is absent, only Wi-Fi
                // counts; an access error is rethrown as RuntimeException.
                int TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null);
                networkTypes.add(TYPE_ETHERNET);
            } catch (NoSuchFieldException nsfe) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (network != null && networkTypes.contains(network.getType())) {
                return true;
            }
        }
        return false;
    }


    /**
     * WifiInfo packs the IPv4 address with the first octet in the low byte, so the bytes are read
     * from low to high.
     */
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF));
    }


    public static String getLocalIpAddress() {
        return hostIPAdress;
    }


    /**
     * Does nothing until onCreate has cached the clipboard service.
     */
    public static void setStringToSysClipboard(String val) {
        if (null == clipboard) return;
        // Build.VERSION.SDK holds the API level as text; below 11 only the plain-text clipboard
        // class is used.
        if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < 11) {
            ((android.text.ClipboardManager) clipboard).setText(val);
        } else {
            android.content.ClipData clipData = android.content.ClipData.newPlainText(null, val);
            ((android.content.ClipboardManager) clipboard).setPrimaryClip(clipData);
        }
    }


    /**
     * Total private dirty memory in MB, the kB figure divided by 1024 (51200 gives 50.0), or 0
     * before any sample. The sample stays set, so repeated calls read the same one.
     */
    public static float getUSS() {
        if (null == memoryInfo) return 0;

        return ((Debug.MemoryInfo) memoryInfo).getTotalPrivateDirty() / 1024f;
    }


    /**
     * Total PSS in MB from the latest sample. The field is then nulled so the sampling thread
     * takes a new one, and a call made before that sample lands returns 0.
     */
    public static float getPSS() {
        if (null == memoryInfo) return 0;

        float retMem = 0.0f;
        retMem = ((Debug.MemoryInfo) memoryInfo).getTotalPss() / 1024f;
        memoryInfo = null;
        return retMem;
    }


    /**
     * Formats three totals from one sample; for example, a PSS of 153600 kB becomes "Pss[150.0]".
     * The Rss label carries total shared dirty memory. Consumes the sample like getPSS and returns
     * an empty string when none is ready.
     */
    public static String getMoreMemoryInfo() {
        if (null == memoryInfo) return "";

        float PSS, RSS, USS;

        PSS = ((Debug.MemoryInfo) memoryInfo).getTotalPss() / 1024f;
        RSS = ((Debug.MemoryInfo) memoryInfo).getTotalSharedDirty() / 1024f;
        USS = ((Debug.MemoryInfo) memoryInfo).getTotalPrivateDirty() / 1024f;
        memoryInfo = null;
        return String.format("Pss[%.1f]Rss[%.1f]Uss[%.1f]", PSS, RSS, USS);
    }


    /**
     * Clears the old sample first, so getAndroidMemory4Trace returns an empty string until the new
     * thread has stored a fresh one.
     */
    public static void initMemoryInfo4Trace() {
        AppActivity.memoryInfo4Trace = null;
        new Thread(new Runnable() {
            public void run() {
                AppActivity.memoryInfo4Trace = ((ActivityManager) AppActivity.activityManager).getProcessMemoryInfo(new int[]{AppActivity.myPid})[0];
            }
        }).start();
    }


    /**
     * Produces text such as "[P150.0-R10.0-U50.0]" in MB, then nulls the sample so each one is
     * reported once.
     */
    public static String getAndroidMemory4Trace() {
        if (null == AppActivity.memoryInfo4Trace) return "";
        float USS, PSS, RSS;
        PSS = ((Debug.MemoryInfo) AppActivity.memoryInfo4Trace).getTotalPss() / 1024f;
        RSS = ((Debug.MemoryInfo) AppActivity.memoryInfo4Trace).getTotalSharedDirty() / 1024f;
        USS = ((Debug.MemoryInfo) AppActivity.memoryInfo4Trace).getTotalPrivateDirty() / 1024f;
        AppActivity.memoryInfo4Trace = null;
        return String.format("[P%.1f-R%.1f-U%.1f]", PSS, RSS, USS);
    }


    /**
     * Returns an empty string on every call.
     */
    public static String getIMEI() {
        AppActivity context = (AppActivity) AppActivity.getContext();
        String tmDevice = "";
        return tmDevice;
    }


    /**
     * Reads Settings.Secure.ANDROID_ID through the application's content resolver; getContext must
     * return this activity for the cast to succeed.
     */
    public static String getAndroidID() {
        String androidId = "";
        androidId = Settings.Secure.getString(((AppActivity) getContext()).getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }


    /**
     * Reads the interface address from sysfs and tries the second path only when the first read
     * throws. trim strips surrounding whitespace such as a trailing newline, and "nil" is returned
     * when neither read produced text.
     */
    public static String getMac() {
        String strMac = null;

        try {
            // A single read into an 8192-byte buffer is taken; the address line fits well within
            // it.
            FileInputStream fl = new FileInputStream("/sys/class/net/wlan0/address");
            byte[] buffer = new byte[8192];
            int byteCount = fl.read(buffer);
            if (byteCount > 0)
                strMac = new String(buffer, 0, byteCount, "utf-8");

            // A zero-byte first read leaves strMac null and returns an empty string here, without
            // trying the second path.
            if (strMac == null) {
                fl.close();
                return "";
            }

            fl.close();
        } catch (Exception e) {
            try {
                FileInputStream fl = new FileInputStream("/sys/class/net/eth0/address");
                byte[] buffer = new byte[8192];
                int byteCount = fl.read(buffer);
                if (byteCount > 0)
                    strMac = new String(buffer, 0, byteCount, "utf-8");
                fl.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (strMac == null) {
            strMac = "nil";
        }
        return strMac.trim();
    }


    /**
     * Sets the foreground and running flags, so isShowNotification turns false, then forwards the
     * resume to GoatSDK.
     */
    protected void onResume() {
        super.onResume();
        isForeground = true;

        GoatSDK.getInstance().onResume(this);
        _isRunning = true;
        cancel();
    }


    /**
     * From here on, isShowNotification returns true until onStart or onResume runs again.
     */
    protected void onPause() {

        super.onPause();
        isForeground = false;

        _isRunning = false;

        GoatSDK.getInstance().onPause(this);

    }


    /**
     * Each call adds a new full-screen FrameLayout on top of the content and repoints _frameLayout
     * and _matchParent at it, so later web views go into the newest layer.
     */
    protected void onStart() {
        AppNotification.cancel(AppActivity.this);
        _matchParent = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        _frameLayout = new FrameLayout(AppActivity.this);
        addContentView(_frameLayout, _matchParent);

        super.onStart();
        GoatSDK.getInstance().onStart(this);
        _isRunning = true;
        cancel();
    }

    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        GoatSDK.getInstance().onSaveInstanceState(this, savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        GoatSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GoatSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Starts the push service (when enabled) before the superclass and SDK stop handling, and
     * clears _isRunning last.
     */
    protected void onStop() {
        Log.d("SOCKET PUSH", " ---AppActivity onStop--- ");

        sendOffLineNotification();
        super.onStop();
        GoatSDK.getInstance().onStop(this);

        _isRunning = false;
    }


    public void onRestart() {

        super.onRestart();

        GoatSDK.getInstance().onRestart(this);
    }


    /**
     * Also calls sendOffLineNotification, so a stop followed by a destroy can ask for the push
     * service twice.
     */
    protected void onDestroy() {
        Log.d("SOCKET PUSH", " AppActivity onDestroy");
        _isRunning = false;
        GoatSDK.getInstance().onDestroy(this);
        sendOffLineNotification();

        super.onDestroy();

    }

    /**
     * Starts WJNotificationService only when Lua has enabled push through savePushInfo during this
     * process.
     */
    private void sendOffLineNotification() {
        if (isWJPushAvailable) {
            Intent intent = new Intent(AppActivity.this, WJNotificationService.class);
            startService(intent);
        }
    }

    //lua操作
    public static void savePushInfo(final String userName, final String ipAddress, final int port, final boolean enable) {
        // A blank host or a zero port keeps the values already stored. User name, a failure
        // counter reset to 0, and the app name as title are always written. apply saves in the
        // background, and the enable flag goes only to isWJPushAvailable, not to preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        if (!ipAddress.equals("")) {
            editor.putString("NotificationServiceHost", ipAddress);
        }
        if (port != 0) {
            editor.putInt("NotificationServicePort", port);
        }
        editor.putString("NotificationServiceUser", userName);
        editor.putInt("conPSFailedT", 0);
        String appName = getContext().getText(R.string.app_name).toString();
        editor.putString("NotificationServiceTitle", appName);
        editor.apply();
        AppActivity.isWJPushAvailable = enable;
    }

    /**
     * Writes both values exactly as given, without range checks.
     */
    public static void saveMorePushInfo(final int alarmTime, final int updataTime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("conalarmtime", alarmTime);
        editor.putInt("conhbsendtime", updataTime);
        editor.apply();
    }


    /**
     * Stops the push service but leaves isWJPushAvailable unchanged, so the next onStop starts it
     * again if push was enabled.
     */
    public static void stopWJPushService() {
        Intent intent = new Intent(getContext(), WJNotificationService.class);
        getContext().stopService(intent);
    }

    /**
     * Stores the close sound, then on the UI thread loads url into the shared WebView inside the
     * newest onStart overlay, with JavaScript on. A close button is added only when the image at
     * imgPath decodes. Its x and y margins are pixels from the top-right corner, truncated to int
     * (12.7 becomes 12).
     */
    public static void showWebView(final String url, final String imgPath, final String closeSound, final float x, final float y) {
        _closeSound = closeSound;
        ((Cocos2dxActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (_webView == null)
                    _webView = new WebView(AppActivity.getContext());

                _webView.getSettings().setJavaScriptEnabled(true);
                _webView.setLayoutParams(_matchParent);
                _webView.setWebViewClient(new WebViewClient() {
                    // Loading the URL here and returning true keeps every link click inside this
                    // WebView instead of handing it to another app.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                _webView.loadUrl(url);
                _frameLayout.addView(_webView);

                //button
                Bitmap bitmap = null;
                try {
                    InputStream stream;
                    // The prefix "assets/" is seven characters, so "assets/ui/close.png" opens
                    // "ui/close.png" from the packaged assets; any other path is read from the
                    // file system.
                    if (imgPath.startsWith("assets/")) {
                        stream = readAssetAsStream(imgPath.substring(7));
                    } else
                        stream = readFile(imgPath);

                    // decodeStream returns null for a null or undecodable stream, and a null
                    // bitmap skips the button below.
                    bitmap = BitmapFactory.decodeStream(stream);
                    if (stream != null) stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = (int) x;
                    params.topMargin = (int) y;
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    if (_button == null)
                        _button = new ImageButton(AppActivity.getContext(), null, android.R.style.Widget_Button_Inset);
                    _button.setLayoutParams(params);
                    _button.setImageBitmap(bitmap);
                    _button.setContentDescription("关闭");
                    _button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing removes the WebView and the button together, then plays the
                            // sound path stored by the latest showWebView call.
                            removeWebView();
                            if (_closeSound != null)
                                playSound(_closeSound);
                        }
                    });

                    _frameLayout.addView(_button);

                }
            }
        });


    }

    /**
     * Clears every child of the newest overlay layer on the UI thread, which removes the WebView
     * and its button at once.
     */
    public static void removeWebView() {
        ((Cocos2dxActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                _frameLayout.removeAllViews();
            }
        });


    }

    /**
     * Opens a market details URI for this app's own package; packageName picks which installed app
     * must handle it, not which listing is shown. With an empty packageName, any handler may
     * respond and 1 is returned, with no catch. A named handler that is not installed yields 0.
     */
    public static int openMarketApk(final String packageName) {
        String localPkgName = getContext().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + localPkgName));
            getContext().startActivity(intent);
            return 1;
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + localPkgName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                marketIntent.setPackage(packageName);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(marketIntent);
                return 1;
            } catch (ActivityNotFoundException e) {
                return 0;
            }
        }
    }

    public static int openApk(final String packageName, final String startwith) {
        String localPkgName = getContext().getPackageName();
        Log.i("GameApp", "openApk->" + startwith + packageName);
        if (TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(startwith + localPkgName));
            getContext().startActivity(intent);
            return 1;
        } else {
            try {
                Uri uri = Uri.parse(startwith + localPkgName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                marketIntent.setPackage(packageName);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(marketIntent);
                return 1;
            } catch (ActivityNotFoundException e) {
                return 0;
            }
        }
    }

    /**
     * Tries one fixed browser component first; if that activity is not found, any app that handles
     * ACTION_VIEW for the URI is used instead.
     */
    public static void openHttpUrl(final String url) {
        Log.i("GameApp", "openHttpUrl->" + url);

        try {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(url));
            action.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            getContext().startActivity(action);
        } catch (ActivityNotFoundException e) {
            Log.i("GameApp", "没有默认浏览器->" + url);
            Uri u = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, u);
            getContext().startActivity(intent);
        }

    }

    /**
     * Launches packageName/className as a launcher entry in a new task, and only when
     * ApplicationisInstall finds the package; otherwise it returns without doing anything.
     */
    public static void openApplication(String packageName, String className) {
        Log.i("GameApp", "openApplication->" + packageName);
        if (ApplicationisInstall(packageName)) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packageName, className);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            getContext().startActivity(intent);
        }
    }

    //判断应用程序是否安装
    public static boolean ApplicationisInstall(String name) {
        // A linear scan of getInstalledPackages that compares package names exactly, including
        // case.
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                if (packageList.get(i).packageName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 检测是否安装了 包名为 packageName 的apk
    public static int isInstallApk(final String packageName) {
        // Returns 1 when getPackageInfo finds the package and 0 when it throws
        // NameNotFoundException.
        try {
            getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    //判断是否是模拟器
    public static int isSimulator() {
        // Returns 1 if any build-property check matches, if the network operator name equals
        // "android" ignoring case, or if no activity resolves an ACTION_DIAL intent. Only a device
        // that passes all thirteen tests returns 0.
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + 147741));
        intent.setAction(Intent.ACTION_DIAL);
        // resolveActivity only queries the package manager; no dialer is launched.
        boolean canGoDial = intent.resolveActivity(context.getPackageManager()) != null;
        Map<String, Boolean> kernelInfo = new HashMap<String, Boolean>();
        {
            //检测设备指纹
            boolean b1 = Build.FINGERPRINT.startsWith("generic");
            boolean b2 = Build.FINGERPRINT.toLowerCase().contains("vbox");
            boolean b3 = Build.FINGERPRINT.toLowerCase().contains("test-keys");
            boolean b4 = Build.MODEL.contains("google_sdk");
            boolean b5 = Build.MODEL.contains("Emulator");
            boolean b6 = Build.MODEL.contains("MuMu");
            boolean b7 = Build.MODEL.contains("virtual");
            boolean b8 = Build.SERIAL.equalsIgnoreCase("android");
            boolean b9 = Build.MANUFACTURER.contains("Genymotion");
            boolean b10 = Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
            boolean b11 = "google_sdk".equals(Build.PRODUCT);

            //检测运营商名字
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            String operator_name = telephonyManager.getNetworkOperatorName();
            boolean b12 = operator_name.toLowerCase().equals("android");

            // 无拨号器也视为模拟器
            if (b1 || b2 || b3 || b4 || b5 || b6 || b7 || b8 || b9 || b10 || b11 || b12 || !canGoDial) {
            } else {
                // The empty branch above falls through to return 1, so this is the only path to 0.
                return 0;
            }
        }

        return 1;
    }

    /**
     * An asset path is opened as an AssetFileDescriptor whose descriptor points into the packaged
     * file, so its start offset and length must go to setDataSource; a plain file is played whole.
     * prepare runs synchronously on the calling thread, and the player releases itself on
     * completion. Any exception, including a file that cannot be opened, is printed and ignored.
     */
    public static void playSound(final String filePath) {
        try {
            AssetFileDescriptor afd = null;
            FileDescriptor fd = null;
            if (filePath.startsWith("assets/")) {
                afd = readAsset(filePath.substring(7));
                if (afd != null) fd = afd.getFileDescriptor();
            } else
                fd = readFile(filePath).getFD();

            // An asset that cannot be opened leaves fd null, so nothing plays.
            if (fd == null) return;

            MediaPlayer mediaPlayer = new MediaPlayer();
            if (afd != null)
                mediaPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
            else
                mediaPlayer.setDataSource(fd);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened; the caller owns the stream and must close it.
     */
    public static InputStream readAssetAsStream(String fileName) {
        InputStream stream = null;
        try {
            AssetManager assetManager = AppActivity.getContext().getAssets();
            stream = assetManager.open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * openFd works only on assets stored uncompressed; for others it throws, and null is returned.
     */
    public static AssetFileDescriptor readAsset(String fileName) {
        AssetFileDescriptor afd = null;
        try {
            AssetManager assetManager = AppActivity.getContext().getAssets();
            afd = assetManager.openFd(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return afd;
    }


    /**
     * Reads the gamechannel meta-data, defaulting to "t0", and drops its first character, so "t15"
     * becomes "15" and an absent entry gives "0".
     */
    public static String getChannel() {
        AppActivity tempContext = ((AppActivity) AppActivity.getContext());

        String channelStr = "0";
        try {
            ApplicationInfo appInfo = tempContext.getPackageManager().getApplicationInfo(tempContext.getPackageName(), PackageManager.GET_META_DATA);
            String lowerValueName = "gamechannel";
            String gameChannelID = appInfo.metaData.getString(lowerValueName, "t0");
            channelStr = gameChannelID.substring(1);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelStr;
    }

    /**
     * Returns null instead of throwing when the file cannot be opened.
     */
    public static FileInputStream readFile(String file) {
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Free bytes on the data partition as a decimal string: available blocks times block size, so
     * 1000 blocks of 4096 bytes give "4096000". Both factors are long, so sizes above 2 GB do not
     * wrap.
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;

        // Before API 18 only the int getters exist; their values widen to long on assignment.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        return String.format("%d", availableBlocks * blockSize);
    }

    /**
     * Total bytes of the data partition, computed the same way from the block count.
     */
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlocks;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        else {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        }
        return String.format("%d", totalBlocks * blockSize);
    }

    public static void addEmojiCharacterRange(int start, int end) {
        Cocos2dxHelper.addEmojiCharacterRange(start, end);
    }

    public static void addEmojiCharacters(String characters) {
        Cocos2dxHelper.addEmojiCharacters(characters);
    }

    /**
     * Wraps a Lua handle as an SDK callback. Success sends errCode 0 with data holding the result
     * serialized by Gson as a string, so Lua decodes data a second time, e.g.
     * {"errCode":0,"message":"","data":"{...}"}. Failure passes the SDK code and message, and an
     * exception becomes errCode -1 with its message. The handle is called on the GL thread and
     * then released, so each callback object answers once.
     */
    public static GoatIDispatcherCallback<GoatUser> createGoatCallback(final int callback) {
        // The activity is captured when the callback is built, not when it fires.
        final AppActivity activity = (AppActivity) AppActivity.getContext();
        return new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String s, GoatUser result) {
                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", 0);
                    jsonObj.put("message", "");
                    jsonObj.put("data", new Gson().toJson(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a handle of 0, the JSON is built but nothing is called.
                        if (callback > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String msg) {
                Log.e("GoatGames", "login erro code:" + errCode + " msg:" + msg);

                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", errCode);
                    jsonObj.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    }

                });
            }

            @Override
            public void onError(Exception e) {
                Log.e("GoatGames", "Exception:");

                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", -1);
                    jsonObj.put("message", e.getMessage());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    }
                });
            }
        };
    }

    /**
     * Login with a remembered handle: while mInitSuccess is 0, a positive callback is only stored.
     * Once initialised, a positive callback replaces the stored one, a zero callback reuses it,
     * and with neither nothing happens. For example, goatLogin(0) after goatLogin(7) logs in again
     * with handle 7.
     */
    public static void goatLogin(final int callback) {
        if (mInitSuccess == 0) {
            Log.i("GameApp", "goatLogin no init");

            if (callback > 0) {
                loginCallbackId = callback;
            }

            return;
        }
        if (callback == 0 && loginCallbackId == 0) {
            Log.i("GameApp", "goatLogin break");
            return;
        }

        if (callback > 0) {
            loginCallbackId = callback;
        }

        Log.i("GameApp", "goatLogin->");

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loginCallbackId is read when this runnable runs on the UI thread, so a goatLogin
                // call made before then changes which handle is used.
                GoatSDK.getInstance().quickLogin(activity, AppActivity.createGoatCallback(loginCallbackId));
            }
        });
    }


    /**
     * Stores the handle and starts the SDK's showPlayMustRealNameAuth flow on the UI thread; the
     * result reaches Lua through createGoatCallback.
     */
    public static void playMustRealNameAuth(final int callback) {
        realNameCallbackId = callback;

        Log.i("GameApp", "playMustRealNameAuth->");


        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoatSDK.getInstance().showPlayMustRealNameAuth(activity, AppActivity.createGoatCallback(realNameCallbackId));
            }
        });
    }

    /**
     * str is only logged; the SDK call receives just the activity and the callback.
     */
    public static void goatBindAccount(final String str, final int callback) {
        bindCallbackId = callback;
        Log.i("GameApp", "goatBindAccount->" + str);

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("GameApp", "visitorCanBind");
                GoatSDK.getInstance().showVisitorCanBind(activity, AppActivity.createGoatCallback(bindCallbackId));
            }
        });
    }

    /**
     * The handle is stored statically and read on the UI thread when showChangeAccount is called,
     * so a second call before then redirects the reply.
     */
    public static void goatSwitchAccount(final int callback) {
        Log.i("GameApp", "goatSwitchAccount->");

        changeLoginCallbackId = callback;

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoatSDK.getInstance().showChangeAccount(activity, AppActivity.createGoatCallback(changeLoginCallbackId));
            }
        });
    }

    /**
     * Registers a long-lived SDK listener whose events all go to listionChangeId. Unlike one-shot
     * callbacks, this handle is not released after each event. It is released only when a
     * different handle replaces it: handles 5 then 9 release 5, while 9 then 9 keeps 9.
     */
    public static void setGoatListener(final int callback) {
        Log.i("GameApp", "setGoatListener->");
        if (listionChangeId > 0 && listionChangeId != callback)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(listionChangeId);
        listionChangeId = callback;

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call registers a new listener object, and every listener reads the static
                // listionChangeId when an event arrives, so events reach the newest handle.
                GoatSDK.getInstance().setGoatListener(new GoatListener() {
                    @Override
                    public void updateUserInfo(GoatUser info) {
                    }

                    @Override
                    public void changeAccountEvent(final GoatUser data) {
                        // Account changes and login events send the user as a Gson string in data;
                        // logout sends an empty string.
                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("errCode", 0);
                            jsonObj.put("message", "");
                            jsonObj.put("data", new Gson().toJson(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listionChangeId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listionChangeId, jsonObj.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void logout() {
                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("errCode", 0);
                            jsonObj.put("message", "");
                            jsonObj.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listionChangeId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listionChangeId, jsonObj.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void exitGame() {
                        // The SDK's exit event ends the process directly.
                        System.exit(0);
                    }

                    @Override
                    public void loginEvent(GoatUser data) {
                        // A login event starts a fresh quickLogin and forwards only its success
                        // result to the listener handle.
                        GoatSDK.getInstance().quickLogin(activity, new GoatIDispatcherSuccess<GoatUser>() {
                            @Override
                            public void onSuccess(String s, final GoatUser data) {
                                final JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("errCode", 0);
                                    jsonObj.put("message", "");
                                    jsonObj.put("data", new Gson().toJson(data));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listionChangeId > 0) {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listionChangeId, jsonObj.toString());
                                        }
                                    }
                                });

                            }
                        });
                    }

                });
            }
        });

    }

    /**
     * Parses the order from jsonStr on the UI thread, copies it into a GoatPay and starts SDK
     * payment. Replies carry paySuccess rather than errCode, and success also echoes PayMoney as
     * text. payCallbackId is static, so if a second goatPay starts before the first finishes, both
     * replies go to the newest handle.
     */
    public static void goatPay(final String jsonStr, final int callback) {
        final AppActivity activity = (AppActivity) getContext();
        payCallbackId = callback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                double PayMoney = 0.0;
                String ServerId = "";
                String ServerName = "";
                String RoleId = "";
                String RoleName = "";
                String RoleLevel = "";
                String ProductId = "";
                String ext = "";
                String cpOrderId = "";
                String Currency = "";

                try {
                    // Keys are read in this order, and the first absent or mistyped one throws, so
                    // later fields keep their defaults. For example, without "Description",
                    // Currency, ServerName and ext stay empty while the earlier fields are set.
                    // The SDK is called either way.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    RoleLevel = jsonObj.getInt("RoleLevel") + "";
                    ServerId = jsonObj.getString("ServerId");
                    RoleId = jsonObj.getString("RoleId");
                    RoleName = jsonObj.getString("RoleName");
                    cpOrderId = jsonObj.getString("cpOrderId");
                    ProductId = jsonObj.getString("ProductId");
                    PayMoney = jsonObj.getDouble("PayMoney");
                    String description = jsonObj.getString("Description");
                    Currency = jsonObj.getString("Currency");
                    ServerName = jsonObj.getString("ServerName");
                    ext = jsonObj.getString("ext");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GoatPay goatPay = new GoatPay();
                goatPay.setSkuId(ProductId);
                goatPay.setAmount(PayMoney);
                goatPay.setCurrency(Currency);
                goatPay.setServerId(ServerId);
                goatPay.setServerName(ServerName);
                goatPay.setRoleId(RoleId);
                goatPay.setRoleName(RoleName);
                goatPay.setCpOrderId(cpOrderId);
                goatPay.setExt(ext);

                GoatSDK.getInstance().pay(activity, goatPay, new GoatIDispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String s, JsonObject data) {
                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("paySuccess", true);
                            JSONObject objPay = new JSONObject(jsonStr);
                            // PayMoney is read again from jsonStr and turned into text by string
                            // concatenation, so 6 becomes "6.0".
                            jsonObj.put("PayMoney", objPay.getDouble("PayMoney") + "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success, failure and error replies all release payCallbackId
                                // after calling it.
                                if (payCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallbackId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Failure and error replies are built only when a handle is stored, and
                        // the handle is checked again on the GL thread.
                        if (payCallbackId != 0) {
                            final JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("paySuccess", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (payCallbackId > 0) {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallbackId, jsonObj.toString());
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallbackId);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (payCallbackId != 0) {
                            final JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("paySuccess", false);
                            } catch (JSONException exception) {
                                e.printStackTrace();
                            }
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (payCallbackId > 0) {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallbackId, jsonObj.toString());
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallbackId);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a GoatRole from jsonStr and opens the SDK's showCs screen. Keys are read in the order
     * ServerId, RoleId, RoleName, RoleLevel, ServerName, and the first absent one stops parsing,
     * so without RoleLevel the server name stays empty. ServerId is read as an int and sent as
     * text, "0" by default.
     */
    public static void goatShowFAQ(final String jsonStr) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int ServerId = 0;
                String ServerName = "";
                String RoleId = "";
                String RoleName = "";
                int RoleLevel = 0;

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    ServerId = jsonObj.getInt("ServerId");
                    RoleId = jsonObj.getString("RoleId");
                    RoleName = jsonObj.getString("RoleName");
                    RoleLevel = jsonObj.getInt("RoleLevel");
                    ServerName = jsonObj.getString("ServerName");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GoatRole goatRole = new GoatRole();
                goatRole.setGoatServerId(ServerId + "");
                goatRole.setGoatRoleId(RoleId);
                goatRole.setGoatRoleName(RoleName);
                goatRole.setGoatServerName(ServerName);
                goatRole.setGoatRoleLevel(RoleLevel);

                GoatSDK.getInstance().showCs(activity, goatRole);
            }
        });
    }

    /**
     * Reports role data through gameRole with no result callback. Parsing works as in goatShowFAQ,
     * except that ServerName is read before RoleLevel, so an absent RoleLevel no longer blanks the
     * server name.
     */
    public static void goatBindRole(final String jsonStr) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int ServerId = 0;
                String ServerName = "";
                String RoleId = "";
                String RoleName = "";
                int RoleLevel = 0;

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    ServerId = jsonObj.getInt("ServerId");
                    RoleId = jsonObj.getString("RoleId");
                    RoleName = jsonObj.getString("RoleName");
                    ServerName = jsonObj.getString("ServerName");
                    RoleLevel = jsonObj.getInt("RoleLevel");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GoatRole goatRole = new GoatRole();
                goatRole.setGoatServerId(ServerId + "");
                goatRole.setGoatServerName(ServerName);
                goatRole.setGoatRoleId(RoleId);
                goatRole.setGoatRoleName(RoleName);
                goatRole.setGoatRoleLevel(RoleLevel);

                GoatSDK.getInstance().gameRole(activity, goatRole, null);
            }
        });
    }

    /**
     * Fuller role report for gameRole, always with gender 1 and enter type TYPE_ENTER_GAME.
     * RoleLevel and VipLevel are read as text and parsed outside the try, so they must hold
     * decimal integers; getString turns a number 12 into "12", which parses back to 12. Parsing
     * stops at the first absent key: without EnterType, the later fields stay at their defaults
     * and VipLevel "0" becomes 0.
     */
    public static void channelGameRole(final String jsonStr) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int ServerId = 0;
                String ServerName = "";
                String RoleId = "";
                String RoleName = "";
                String RoleLevel = "0";
                String UnionId = "";
                String UnionName = "";
                int Gold = 0;
                String EnterType = "";
                String Power = "";
                String VipLevel = "0";
                int RegisterTime = 0;

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    ServerId = jsonObj.getInt("ServerId");
                    RoleId = jsonObj.getString("RoleId");
                    RoleName = jsonObj.getString("RoleName");
                    ServerName = jsonObj.getString("ServerName");
                    RoleLevel = jsonObj.getString("RoleLevel");
                    EnterType = jsonObj.getString("EnterType");
                    Power = jsonObj.getString("Power");
                    VipLevel = jsonObj.getString("VipLevel");
                    UnionId = jsonObj.getString("UnionId");
                    UnionName = jsonObj.getString("UnionName");
                    RegisterTime = jsonObj.getInt("RegisterTime");
                    Gold = jsonObj.getInt("Gold");  //货币

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GoatRole goatRole = new GoatRole();
                goatRole.setGoatRoleId(RoleId);
                goatRole.setGoatRoleLevel(Integer.parseInt(RoleLevel));
                goatRole.setGoatRoleName(RoleName);
                goatRole.setGoatServerId(ServerId + "");
                goatRole.setGoatServerName(ServerName);
                goatRole.setGoatVipLevel(Integer.parseInt(VipLevel));
                goatRole.setGoatPartyId(UnionId);
                goatRole.setGoatPartyName(UnionName);
                goatRole.setGoatCreateTime(RegisterTime);
                goatRole.setGoatGender(1);   //性别
                goatRole.setGoatEnterType(GoatRole.TYPE_ENTER_GAME); //进游戏类型
                goatRole.setGoatBalance(Gold + "");

                GoatSDK.getInstance().gameRole(activity, goatRole, null);
            }
        });
    }

    /**
     * Stores the handle statically and asks the SDK to log out on the UI thread; the success
     * handler sends nothing to Lua.
     */
    public static void goatLogout(final int logoutCallbackId) {
        AppActivity.logoutCallbackId = logoutCallbackId;

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoatSDK.getInstance().logout(activity, new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String s, None none) {

                    }
                });
            }
        });
    }

    /**
     * Runs the SDK's exit flow and ends the process when that flow reports success.
     */
    public static void goatExit() {
        final AppActivity activity = (AppActivity) getContext();
        Log.i("GameApp", "goatExit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoatSDK.getInstance().exitGame(activity, new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String s, None none) {
                        Log.i("GameApp", "onSuccess");
                        System.exit(0);
                    }
                });
            }
        });
    }


    /**
     * General reply helper: errCode and message, plus data as a nested JSON object rather than the
     * string that createGoatCallback sends. A handle of 0 or below calls nothing; otherwise the
     * handle is called once on the GL thread and released.
     */
    public static void createJsonCallback(final int callbackId, final int errCode, final String message, final JSONObject data) {
        AppActivity context = (AppActivity) AppActivity.getContext();
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("errCode", errCode);
            jsonObj.put("message", message);
            jsonObj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callbackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, jsonObj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            }
        });
    }

    /**
     * Reply helper for the phone flows: mtype picks getUserCallbackId, sendSmsCallbackId or
     * bindPhoneCallbackId, and the chosen handle is called with the JSON, then released. An
     * unknown mtype or an unset handle sends nothing, and result is placed in data as a string.
     */
    public static void createPhothCallback(final int mtype, final int errCode, final String message, final String result) {
        AppActivity context = (AppActivity) AppActivity.getContext();
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("errCode", errCode);
            jsonObj.put("message", message);
            jsonObj.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The handle fields are read on the GL thread, so they hold the latest request of
                // each kind.
                if (mtype == CALLBACKID_GETPHONEINFO && getUserCallbackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getUserCallbackId, jsonObj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(getUserCallbackId);
                } else if (mtype == CALLBACKID_SENDPHONESMS && sendSmsCallbackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendSmsCallbackId, jsonObj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendSmsCallbackId);
                } else if (mtype == CALLBACKID_BINDPHONE && bindPhoneCallbackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(bindPhoneCallbackId, jsonObj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(bindPhoneCallbackId);
                }
            }
        });
    }

    /**
     * Fetches user info and replies with data as the string {"Phone":...}, using an empty phone
     * when the SDK has none. A null user info returns before any reply is sent.
     */
    public static void goatGetUserInfo(final int callback) {
        getUserCallbackId = callback;
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoatSDK.getInstance().getUserInfo(activity, new GoatIDispatcherCallback<GoatUserInfo>() {
                    @Override
                    public void onSuccess(String s, GoatUserInfo goatUserInfo) {
                        if (goatUserInfo == null) return;
                        if (!TextUtils.isEmpty(goatUserInfo.getPhone())) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("Phone", goatUserInfo.getPhone());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            createPhothCallback(CALLBACKID_GETPHONEINFO, 0, "", json.toString());
                        } else {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("Phone", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            createPhothCallback(CALLBACKID_GETPHONEINFO, 0, "", json.toString());
                        }

                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        createPhothCallback(CALLBACKID_GETPHONEINFO, errCode, msg, "");
                    }

                    @Override
                    public void onError(Exception e) {
                        createPhothCallback(CALLBACKID_GETPHONEINFO, -1, e.getMessage(), "");
                    }
                });
            }
        });
    }

    /**
     * On success, the SDK's string becomes the message and data is empty. If the "Phone" key is
     * absent, the number stays empty and the SDK is still called.
     */
    public static void goatSendSms(final String jsonStr, final int callback) {
        sendSmsCallbackId = callback;
        final AppActivity activity = (AppActivity) getContext();
        Log.i("GameApp", "goatSendSms:" + jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String phoneNumber = "";
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    phoneNumber = object.getString("Phone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GoatSDK.getInstance().sendSms(activity, phoneNumber, new GoatIDispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String s, None none) {
                        createPhothCallback(CALLBACKID_SENDPHONESMS, 0, s, "");
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        createPhothCallback(CALLBACKID_SENDPHONESMS, errCode, msg, "");
                    }

                    @Override
                    public void onError(Exception e) {
                        createPhothCallback(CALLBACKID_SENDPHONESMS, -1, e.getMessage(), "");
                    }
                });
            }
        });
    }

    /**
     * Reads "Phone" and then "Captcha", so an absent Phone leaves both empty. On success, data
     * holds the bound user as a Gson string.
     */
    public static void goatBindPhone(final String jsonStr, final int callback) {
        bindPhoneCallbackId = callback;
        final AppActivity activity = (AppActivity) getContext();
        Log.i("GameApp", "goatBindPhone:" + jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String phoneNumber = "";
                String verifyCode = "";
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    phoneNumber = object.getString("Phone");
                    verifyCode = object.getString("Captcha");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GoatSDK.getInstance().bindPhone(activity, phoneNumber, verifyCode, new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String s, GoatUser goatUser) {
                        createPhothCallback(CALLBACKID_BINDPHONE, 0, s, new Gson().toJson(goatUser));
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        createPhothCallback(CALLBACKID_BINDPHONE, errCode, msg, "");
                    }

                    @Override
                    public void onError(Exception e) {
                        createPhothCallback(CALLBACKID_BINDPHONE, -1, e.getMessage(), "");
                    }
                });
            }
        });
    }

    /**
     * Parses the role as goatBindRole does, then opens the SDK's showUserCenter for that role.
     */
    public static void showUserCenter(final String jsonStr) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int ServerId = 0;
                String ServerName = "";
                String RoleId = "";
                String RoleName = "";
                int RoleLevel = 0;

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    ServerId = jsonObj.getInt("ServerId");
                    RoleId = jsonObj.getString("RoleId");
                    RoleName = jsonObj.getString("RoleName");
                    ServerName = jsonObj.getString("ServerName");
                    RoleLevel = jsonObj.getInt("RoleLevel");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GoatRole goatRole = new GoatRole();
                goatRole.setGoatServerId(ServerId + "");
                goatRole.setGoatServerName(ServerName);
                goatRole.setGoatRoleId(RoleId);
                goatRole.setGoatRoleName(RoleName);
                goatRole.setGoatRoleLevel(RoleLevel);

                GoatSDK.getInstance().showUserCenter(activity, goatRole);
            }
        });
    }

    /**
     * Passes true only when mtype is exactly 1; any other value passes false.
     */
    public static void setStartSDKView(int mtype) {
        AppActivity context = (AppActivity) AppActivity.getContext();
        context.setStartView(mtype == 1);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GoatSDK.getInstance().onNewIntent(this, intent);
    }

    /**
     * super is not called, so the back key does only what GoatSDK does with it.
     */
    @Override
    public void onBackPressed() {
        GoatSDK.getInstance().onBackPressed(this);
    }

    /**
     * The SDK's return value alone decides whether the key is consumed; the superclass handler is
     * not consulted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return GoatSDK.getInstance().onKeyDown(this, keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoatSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * True after onPause, onStop or onDestroy, until the next onStart or onResume.
     */
    public static boolean isShowNotification() {
        return !_isRunning;
    }

    /**
     * Both flags come from the native side and are read once, in onCreate.
     */
    private static native boolean nativeIsDebug();

    private static native boolean nativeIsLandScape();

    /**
     * Logs at error level; a null message is ignored, and a null tag is replaced with
     * "printString".
     */
    public static void printString(String TAG, String message) {
        if (message == null) return;
        Log.e(TAG == null ? "printString" : TAG, message);
    }

    @SuppressLint("NewApi")
    public void OpenNotchScreen() {
        if (hasNotchScreen()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
            }
        }
    }

    /**
     * True when any of four device-specific probes reports a notch; each probe gives false or 0 on
     * devices where its interface is absent.
     */
    public static boolean hasNotchScreen() {
        Cocos2dxActivity context = (Cocos2dxActivity) AppActivity.getContext();
        return getInt("ro.miui.notch", context) == 1 || hasNotchAtHuawei(context) || hasNotchAtOPPO(context) || hasNotchAtVivo(context);
    }

    /**
     * 读取系统属性,Xiaomi
     */
    public static int getInt(String key, Activity context) {
        // Calls the hidden SystemProperties.getInt(key, 0) by reflection, only when the
        // manufacturer check passes; any reflection failure leaves the result at 0.
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                // getInt is static, so the target object passed to invoke is ignored.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 判断是否为小米
     */
    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison against Build.MANUFACTURER.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 判断是否有刘海：华为
     */
    public static boolean hasNotchAtHuawei(Context context) {
        // The outer catch of Throwable also turns linkage errors into false, so this probe returns
        // false rather than throwing.
        try {
            try {
                ClassLoader classLoader = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                @SuppressWarnings("unchecked")
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The probed method is static, so the class object given as target is ignored, and
                // the Boolean result is unboxed.
                return (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("Game", "hasNotchAtHuawei ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("Game", "hasNotchAtHuawei NoSuchMethodException");
            } catch (Exception e) {
                Log.e("Game", "hasNotchAtHuawei Exception");
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 判断是否有刘海：OPPO
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Checks a system feature flag; devices without that flag give false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Feature bit passed to the isFeatureSupport probe below.
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    /**
     * 判断是否有刘海：Vivo
     */
    public static boolean hasNotchAtVivo(Context context) {
        // Any exception or error, including a null result that fails to unbox inside the try,
        // yields false.
        Boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            @SuppressWarnings("unchecked")
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) method.invoke(FtFeature, VIVO_NOTCH);
            return ret;
        } catch (ClassNotFoundException e) {
            Log.e("Game", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Game", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Game", "hasNotchAtVivo Exception");
        } catch (Throwable e) {
        }
        return false;
    }


    public static void cancel() {
    }

    public static String getGTClientID() {
        return "";
    }

    public static void startGTPushService() {
    }

    public static void stopGTPushService() {
    }

}
