package com.qihoo.antispam.holmes.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.antispam.deviceinfo.PackageUtils;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.sdk.qhdeviceid.QHDevice;

/**
 * What the running SDK knows of the app, the device and its own state.
 */
public class SdkEnvironment {
    public final Context context;
    public final boolean localConfig = TextUtils.isEmpty(SdkSettings.configUrl);
    public boolean offlineMode;
    public boolean collected;
    public final boolean debugMode;
    public final boolean waitCloudConfig;
    public boolean deviceIdsAvailable;
    public int isHttp;
    public final int sdkUpdateVersion;
    public final String organization;
    public final String appKey;
    public final String productId;
    public final String m2;
    public final String m1;
    public final String channel;
    public final String packageName;
    public final String osVersion;
    public final String deviceModel;
    public final String appVersion;
    public final String sdkVersion;

    public SdkEnvironment(Context context, HolmesConfig config, InitOptions options)
            throws PackageManager.NameNotFoundException {
        this.context = context;
        debugMode = config.mDebugMode;
        waitCloudConfig = config.mWaitCloudConfig;
        sdkUpdateVersion = options.sdkBuild;
        organization = text(config.mOrganization);
        appKey = text(config.mAppKey);
        productId = text(config.mProductId);
        channel = text(config.mChannel);
        m2 = QHDevice.getDeviceId(context, QHDevice.DataType.M2);
        m1 = QHDevice.getDeviceId(context, 20);
        packageName = context.getPackageName();
        osVersion = PhoneInfo.getOsVersion();
        deviceModel = PhoneInfo.getModel();
        appVersion = text(PackageUtils.getVersionName(context));
        sdkVersion = text(options.sdkVersion);
    }

    // the config request sends every field, so none may be null
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
