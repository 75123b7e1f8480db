package com.qihoo.antispam.holmes.uploader;

import android.text.TextUtils;

import com.qihoo.antispam.deviceinfo.AesUtil;
import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.holmes.core.SafeRunnable;
import com.qihoo.antispam.holmes.core.SwitchState;
import com.qihoo.antispam.holmes.device.DeviceInfo;
import com.qihoo.antispam.holmes.device.DeviceInfoCollector;
import com.qihoo.antispam.holmes.interfaces.NativeModule;
import com.qihoo.antispam.holmes.net.HttpRequest;
import com.qihoo.antispam.holmes.net.HttpStatusException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Uploads the device profile on the config manager's thread, after the config update queued before it: once the
 * upload interval has passed (or a permission was newly granted), unless the SDK is offline or the server has the
 * profile already. The profile (config-driven fields, fixed-field fingerprint, native data) is encrypted with the
 * cloud config's AES key and POSTed with the config request's fields.
 */
public class ProfileUploader {
    private final CloudConfigManager configManager;
    private final SdkEnvironment env;
    private final NativeModule nativeModule;
    private long lastUpload;

    public ProfileUploader(CloudConfigManager configManager, SdkEnvironment env, NativeModule nativeModule) {
        this.configManager = configManager;
        this.env = env;
        this.nativeModule = nativeModule;
        SwitchState.init(env.context);
    }

    public void uploadAsync() {
        if (env.offlineMode) {
            Logger.debug(null, "%s", "upload skip by offlineMode");
            return;
        }
        configManager.executor.submit(new SafeRunnable() {
            @Override
            protected int execute() throws JSONException, IOException, HttpStatusException, InterruptedException,
                    TimeoutException {
                boolean newlyGranted = !SwitchState.getEnabledIndexes().isEmpty();
                if (!newlyGranted && System.currentTimeMillis() - lastUpload < configManager.getUploadInterval()) {
                    return 0;
                }
                if (!configManager.waitForCloudConfig() || env.collected || TextUtils.isEmpty(CloudConfigManager.aesKey)) {
                    return 0;
                }
                JSONObject profile = new JSONObject();
                profile.put("device", DeviceInfoCollector.collectDeviceInfo(env.context));
                profile.put("fingerprint", DeviceInfo.buildDeviceJson(env.context, env));
                profile.put("switches", SwitchState.toFlagString());
                JSONObject encrypted = new JSONObject();
                nativeModule.buildEncryptData(env.context, profile, encrypted);

                JSONObject body = new JSONObject(configManager.buildRequestParams(configManager.prefs.getLong("cv", 0)));
                body.put("native", encrypted);
                body.put("data", AesUtil.encrypt(profile.toString(), CloudConfigManager.aesKey));
                int code = HttpRequest.doRequestPost(HttpRequest.pickUrl(env.isHttp), body.toString().getBytes("UTF-8"));
                if (200 == code) {
                    lastUpload = System.currentTimeMillis();
                }
                Logger.info(null, "profile upload code:%d", code);
                return code;
            }
        });
    }
}
