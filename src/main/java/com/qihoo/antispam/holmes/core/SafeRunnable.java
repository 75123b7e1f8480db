/*
 * Base class for background tasks that must not throw out of run: run calls the subclass's execute
 * and passes any Throwable, errors included, to reportError. reportError logs the failure and then
 * posts one colon-separated text line to the configured report URL. The line holds the SDK
 * version, device model, OS version and the exception's toString.
 */
package com.qihoo.antispam.holmes.core;

import android.content.pm.PackageManager;

import com.qihoo.antispam.deviceinfo.HttpClient;
import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.antispam.holmes.net.HttpStatusException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 用于统一的报错
 */

public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            // The int that execute returns is discarded here.
            execute();
        } catch (Throwable e) {
            // Catching Throwable rather than Exception means runtime exceptions and Errors are
            // also reported instead of ending the thread.
            reportError(e);
        }
    }

    protected void reportError(Throwable e) {
        Logger.error(e, "execute runnable error.");
        String deviceModel = PhoneInfo.getModel();
        String osVersion = PhoneInfo.getOsVersion();
        String errors = e.toString();
        //如果执行失败，则上报服务器及代码位置出错
        String errorInfo = "SafeRunnableerror:sdkver:" + SdkSettings.sdkVersion
                + ":Devicemodel:" + deviceModel + ":OsVersion:" + osVersion + ":error:" + errors;
        // The body is the report text encoded with the platform default charset by getBytes().
        HttpClient.request("POST", SdkSettings.reportUrl, errorInfo.getBytes());
        Logger.error(null, "SafeRunnableerror：%s", errorInfo);
    }

    /**
     * Any of these checked exceptions, and any unchecked one, ends up in reportError through run.
     */
    protected abstract int execute() throws PackageManager.NameNotFoundException, HttpStatusException, IOException, InterruptedException, NoSuchAlgorithmException, ExecutionException, TimeoutException, JSONException;
}
