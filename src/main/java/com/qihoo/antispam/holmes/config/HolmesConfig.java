package com.qihoo.antispam.holmes.config;

/**
 * The app's settings for {@link com.qihoo.antispam.holmes.HolmesSdk#init}.
 */
public class HolmesConfig {
    public String mOrganization;
    public String mAppKey;
    public String mProductId;
    public String mChannel;
    public boolean mEnableLog;
    public boolean mDebugMode;
    public boolean mWaitCloudConfig;
}
