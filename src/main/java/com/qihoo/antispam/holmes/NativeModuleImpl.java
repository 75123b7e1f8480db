/*
 * Loads the native Holmes library once per class load and exposes its device-information
 * collector. When loading fails, the static block POSTs an error report to
 * SdkSettings.errorReportUrl with the SDK version, device model, OS version and exception text.
 * buildEncryptData then does nothing, leaving both JSON objects untouched.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.util.Log;

import com.qihoo.antispam.deviceinfo.HttpClient;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.antispam.holmes.interfaces.NativeModule;

import org.json.JSONObject;

public class NativeModuleImpl implements NativeModule {
    /**
     * Written only by the static initializer; true once System.loadLibrary has returned normally.
     */
    private static boolean sLoadSuccess;

    @Override
    public void buildEncryptData(Context context, JSONObject out, JSONObject encrypted) {
        if (sLoadSuccess) {
            collectDeviceInfo(context, out, encrypted);
        }
    }

    public static native String get_version();

    public static native void collectDeviceInfo(Context context, JSONObject out, JSONObject encrypted);

    static {
        try {
            // The static initializer runs once per class load, so this check is false only if the
            // library was already marked loaded.
            if (!sLoadSuccess) {
                System.loadLibrary("Holmes");

                sLoadSuccess = true;
                Log.e("holmes", "load library Success.");
            }
        } catch (Throwable e) {
            Log.e("holmes", "load library error:" + e.toString());
            String deviceModel = PhoneInfo.getModel();
            String osVersion = PhoneInfo.getOsVersion();
            String strError = "loadLibraryerror:sdkver:" + SdkSettings.sdkVersion + ":Devicemodel:" + deviceModel + ":OsVersion:" + osVersion + ":error:" + e.toString();

            byte[] arrayError = strError.getBytes();
            String errorUrl = SdkSettings.errorReportUrl;
            // Runs during class initialization, on whichever thread first uses NativeModuleImpl.
            HttpClient.sendRequest("POST", errorUrl, arrayError);
        }
    }
}
