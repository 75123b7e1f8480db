package com.qihoo.antispam.holmes.config;

/**
 * The SDK's build settings: version, modes, intervals (ms) and server addresses.
 */
public class SdkSettings {
    public static boolean useProvider = false;
    public static String sdkVersion = "1.0.0";
    public static int sdkBuild = 1;
    public static String defaultProductId = "holmes";
    // 1: the cloud config may offer an SDK update
    public static int updateMode = 0;
    public static int uploadInterval = 60 * 60 * 1000;
    public static int updateInterval = 60 * 60 * 1000;
    // an empty config address makes the SDK use ConfigDefaults' config
    public static String configUrl = "https://config.holmes.example/holmes/config";
    public static String primaryUrl = "https://profile.holmes.example/holmes/profile";
    public static String backupUrl = "http://profile.holmes.example/holmes/profile";
    public static String errorReportUrl = "https://log.holmes.example/holmes/error";
    public static String reportUrl = errorReportUrl;
}
