package com.qihoo.antispam.holmes.uploader;

import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.holmes.config.SdkEnvironment;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * SDK update check (SdkSettings.updateMode 1): keeps the cloud config's sdk_update_info and tells of an offered
 * build newer than this one. This build loads its implementation from ImplRegistry only, so none is installed.
 */
public class ConfigUpdater {
    private final SdkEnvironment env;
    private JSONObject updateInfo;

    public ConfigUpdater(SdkEnvironment env, ExecutorService executor) {
        this.env = env;
    }

    public void saveConfig(JSONObject updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void checkUpdate() {
        if (updateInfo != null && updateInfo.optInt("sdkUpdateVersion") > env.sdkUpdateVersion) {
            Logger.info(null, "sdk update offered: %s", updateInfo.toString());
        }
    }
}
