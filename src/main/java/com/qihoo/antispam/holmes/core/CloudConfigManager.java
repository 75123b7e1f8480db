package com.qihoo.antispam.holmes.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.antispam.deviceinfo.HttpClient;
import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.deviceinfo.PhoneInfo;
import com.qihoo.antispam.holmes.config.ConfigDefaults;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.antispam.holmes.net.HttpRequest;
import com.qihoo.antispam.holmes.uploader.ConfigUpdater;
import com.qihoo.antispam.holmes.uploader.ValueWaiter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigManager {


    private SdkEnvironment env;
    public static String aesKey;
    public static String encCommands;
    public static String encFiles;
    public static String encRiskCharacteristics;
    public static String configTime;
    public static String cloudConfigVersion;
    private static boolean firstUpdate = true;

    public static String devicesInfo;

    public final ExecutorService executor;
    public final SharedPreferences prefs;

    public final String statusKey = "get_config_status";

    public ConfigUpdater upgrader;

    private ValueWaiter lock = new ValueWaiter();


    public CloudConfigManager(SdkEnvironment env,
                              ExecutorService executor) {
        this.env = env;
        this.executor = executor;
        this.prefs = env.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
    }

    public int getUploadInterval() {
        if (env.debugMode) {
            return 0;
        }
        int interval = prefs.getInt("upi", SdkSettings.uploadInterval);
        return interval;
    }

    public boolean waitForCloudConfig() throws InterruptedException, TimeoutException {
        return !env.waitCloudConfig || (null != this.lock.awaitValue(Long.valueOf(5000L)));
    }

    public synchronized int updateConfigAsync() {
        if (env.offlineMode) {
            Logger.debug(null, "%s", "skip by offlineMode");
            return 0;
        }
        if (!shouldUpdate()) {
            return 0;
        }
        executor.submit(new SafeRunnable() {
            @Override
            protected int execute() {
                lock.reset();
                int ret = 0;
                try {
                    ret = updateConfigOnce();
                } catch (Throwable e) {
                    Logger.error(e, "updateConfigOnce2 execute");
                    prefs.edit().putInt(statusKey, -1).apply();
                    e.printStackTrace();
                }
                lock.setValue(new Object());
                Logger.debug(null, "%s", "shouldWaitUpdate1 ret");
                return ret;
            }
        });
        Logger.debug(null, "%s", "update out");
        return 0;
    }

    public String currentTimeString() {
        Date now = new Date();
        SimpleDateFormat longformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return longformat.format(now);

    }

    public boolean decryptAndSave(String grespStr, SharedPreferences.Editor editor) {

        boolean ret = false;
        if (TextUtils.isEmpty(grespStr)) {
            return ret;
        }
        if (null == editor) {
            return ret;
        }

        try {
            JSONObject root = null;
            root = new JSONObject(grespStr);
            String dataStr = root.getString("data");
            if (TextUtils.isEmpty(dataStr)) {
                return ret;
            }
            byte[] previousByte = Base64.decode(dataStr.getBytes("UTF-8"), Base64.NO_WRAP);
            String unionStr = new String(previousByte);
            if (TextUtils.isEmpty(unionStr)) {
                return ret;
            }
            JSONObject goneJsonObject = new JSONObject(unionStr);
            String gconfigTime = goneJsonObject.getString("config_time");
            configTime = gconfigTime;
            Logger.debug(null, "config_time : %s", configTime);
            String gcloudConfigVersionString = goneJsonObject.getString("cloud_config_version");
            cloudConfigVersion = gcloudConfigVersionString;
            Logger.debug(null, "m_cloud_config_version : %s", cloudConfigVersion);
            JSONObject devicesObject = goneJsonObject.getJSONObject("devices_info");
            if (null == devicesObject) {
                return ret;
            }
            Logger.debug(null, "devices_info : %s", devicesObject.toString());
            String gencCommandsString = devicesObject.getString("commands");
            String gencFilesString = devicesObject.getString("files");
            String gencrisk_characteristicsString = goneJsonObject.getString("risk_characteristics");

            Logger.debug(null, "m_enccommands : %s", gencCommandsString);
            Logger.debug(null, "m_encfiles : %s", gencFilesString);
            Logger.debug(null, "m_encrisk_characteristics : %s", gencrisk_characteristicsString);
            String gaesKey = goneJsonObject.getString("aes_key");
            if (!TextUtils.isEmpty(gaesKey)) {
                aesKey = gaesKey;
            }
            if (!TextUtils.isEmpty(gencCommandsString)) {
                encCommands = gencCommandsString;
            }
            if (!TextUtils.isEmpty(gencFilesString)) {
                encFiles = gencFilesString;
            }
            if (!TextUtils.isEmpty(gencrisk_characteristicsString)) {
                encRiskCharacteristics = gencrisk_characteristicsString;
            }
            if (goneJsonObject.has("log_profile_upload_interval")) {
                editor.putInt("upi", goneJsonObject.getInt("log_profile_upload_interval"));
                SdkSettings.uploadInterval = (goneJsonObject.getInt("log_profile_upload_interval"));

            }
            if (goneJsonObject.has("cloud_server_update_interval")) {
                editor.putInt("ui", goneJsonObject.getInt("cloud_server_update_interval"));
                SdkSettings.updateInterval= (goneJsonObject.getInt("cloud_server_update_interval"));

            }

            if (goneJsonObject.has("devices_info")) {

                devicesInfo = devicesObject.toString();
            }
            if (goneJsonObject.has("sdk_need_update")) {
            }

            if (goneJsonObject.has("sdk_update_info")) {

                editor.putString("u", goneJsonObject.getString("sdk_update_info"));
            }
            long cloudConfigIVersionNum = 0L;
            if (goneJsonObject.has("cloud_config_version_num")) {
                cloudConfigIVersionNum = goneJsonObject.getLong("cloud_config_version_num");
            }
            if (goneJsonObject.has("ishttp")) {
                env.isHttp = goneJsonObject.getInt("ishttp");

            }

            editor.putLong("cv", cloudConfigIVersionNum);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public Map buildRequestParams(long cVersion) {
        Map arrayList = new HashMap<>();
        arrayList.put("organization", env.organization);
        arrayList.put("appkey", env.appKey);
        arrayList.put("productId", env.productId);
        arrayList.put("m2", env.m2);
        arrayList.put("m1", env.m1);
        arrayList.put("channel", env.channel);
        arrayList.put("package", env.packageName);
        arrayList.put("osv", env.osVersion);
        arrayList.put("cv", String.valueOf(cVersion));
        arrayList.put("devicemodel", env.deviceModel);
        arrayList.put("appVersion", env.appVersion);
        arrayList.put("sdkver", env.sdkVersion);
        arrayList.put("sdkUpdateVersion", String.valueOf(env.sdkUpdateVersion));
        arrayList.put("chs", currentTimeString());
        return arrayList;
    }


    public synchronized boolean collectLocalConfig() {
        SharedPreferences.Editor editor = prefs.edit();
        if (env.offlineMode) {
            Logger.debug(null, "%s", "CloudLocalConfigCollection skip by offlineMode");
            return false;
        }
        try {
            if (!env.localConfig) {
                Map thismap = buildRequestParams(0);
                response = HttpRequest.doRequestGet(SdkSettings.configUrl, thismap);
            } else {
                response = ConfigDefaults.defaultConfigJson;
            }


            long lastUpdateTime = System.currentTimeMillis();
            if (env.localConfig || TextUtils.isEmpty(response)) {
                String sModel = "";
                sModel = Build.MODEL;
                Logger.debug(null, "CloudLocalConfigCollection bm %s", sModel);

                String[] modellist = ConfigDefaults.knownDeviceModels;
                for (String model : modellist
                ) {
                    if (sModel.equals(model)) {
                        return true;
                    }

                }
                response = ConfigDefaults.defaultConfigJson;
                Logger.error(null, "CloudLocalConfigCollection grespStr=null");
                editor.putInt(statusKey, -1);
                editor.apply();
            } else {

                editor.putInt(statusKey, 0);
                editor.putLong("lut", lastUpdateTime);
                editor.apply();
            }
            Logger.debug(null, "CloudLocalConfigCollection grespStr %s", response);
            JSONObject root = null;

            root = new JSONObject(response);
            int code = 0;
            code = root.optInt("code");
            responseCode = code;
            if (2 == code) {
                env.collected = true;
                Logger.debug(null, "%s", "collection = true");
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    String response = null;
    int responseCode = 0;

    public int updateConfigOnce() {
        int ret = 0;
        SharedPreferences.Editor editor = prefs.edit();
        long cVersion = prefs.getLong("cv", 0);
        try {
            if (env.localConfig) {
                boolean doRet = decryptAndSave(ConfigDefaults.defaultConfigJson, editor);
                if (!doRet) {
                    Logger.error(null, "%s", "decryptCloudConfig fail");
                    return -1;
                }
                editor.apply();
                ret = 0;
                return ret;
            } else {
                boolean shouldUpdate = shouldUpdate();
                if (shouldUpdate) {
                    Map thismap = buildRequestParams(cVersion);
                    response = HttpRequest.doRequestGet(SdkSettings.configUrl, thismap);
                    editor.putLong("lut", System.currentTimeMillis());
                    firstUpdate = false;
                }
            }
            if (!env.waitCloudConfig && TextUtils.isEmpty(response)) {
                Logger.debug(null, "mWaitForCloudConfig = %s", "mWaitForCloudConfig false");
                response = ConfigDefaults.defaultConfigJson;
            }
            if (TextUtils.isEmpty(response)) {
                response = ConfigDefaults.defaultConfigJson;

                Logger.error(null, "updateConfigOnce grespStr=null");
            }


            Logger.debug(null, "updateConfigOnce grespStr %s", response);
            JSONObject root = null;
            root = new JSONObject(response);
            int code = 0;
            code = root.optInt("code");
            int status = 0;
            if (0 != code && 2 != code) {
                response = ConfigDefaults.defaultConfigJson;
                root = new JSONObject(response);
                code = root.optInt("code");
                status = -1;
            }

            if (2 == code) {
                env.collected = true;
                Logger.debug(null, "%s", "mIscollection = true");
                ret = 1;
                return ret;
            }

            if (code == 0) {
                String dataStr = root.getString("data");
                if (TextUtils.isEmpty(dataStr)) {
                    ret = -1;
                    return ret;
                }
                boolean decrytRet = decryptAndSave(response, editor);

                if (!decrytRet) {
                    Logger.error(null, "%s", "decryptCloudConfig fail");
                    ret = -1;
                    return ret;
                }

                if (1 == SdkSettings.updateMode) {


                    editor.apply();
                    String str = prefs.getString("u", "{}");
                    JSONObject upgrader = new JSONObject(str);
                    Logger.debug(null, "CloudConfig updateConfigOnce upgradeConfig:%s", upgrader.toString());
                    this.upgrader.saveConfig(upgrader);
                    this.upgrader.checkUpdate();
                }
            }
            editor.putInt(statusKey, status);
            editor.apply();
        } catch (Throwable e) {
            String strError = e.toString();
            String PhoneMode = PhoneInfo.getModel();
            String PhoneOsVersion = PhoneInfo.getOsVersion();
            strError = "updateConfigOnce_error:sdkver:" + SdkSettings.sdkVersion + ":Devicemodel:" + PhoneMode + ":OsVersion:" + PhoneOsVersion + ":error:" + e.toString();
            byte[] arrayError = strError.getBytes();
            String errorUrl = SdkSettings.errorReportUrl;
            HttpClient.sendRequest("POST", errorUrl, arrayError);
            Logger.error(null, "updateConfigOnce_error：%s", strError);
            e.printStackTrace();
        }

        return ret;
    }

    private boolean shouldUpdate() {
        boolean shouldUpdate = false;
        if (env.debugMode) {
            Logger.debug(null, "%s", "skip interval check by debugMode");
            return true;
        }
        if (firstUpdate) {
            shouldUpdate = true;
            return shouldUpdate;
        }

        int getconfigstatus = prefs.getInt(statusKey, 0);
        if (-1 == getconfigstatus) {
            shouldUpdate = true;
            Logger.error(null, "%s", "getconfigstatus->" + getconfigstatus);
            return shouldUpdate;
        }
        long lastUpdateTime = prefs.getLong("lut", 0);
        Logger.debug(null, "%s", "shouldUpdate lastUpdateTime->" + lastUpdateTime);
        long updateInterval =prefs.getInt("ui", SdkSettings.updateInterval);

        Logger.debug(null, "%s", "shouldUpdate updateInterval->" + updateInterval);
        long CurrentTime = System.currentTimeMillis();
        Logger.debug(null, "%s", "shouldUpdate CurrentTime->" + CurrentTime);
        if (CurrentTime - lastUpdateTime >= updateInterval) {
            shouldUpdate = true;
        }
        return shouldUpdate;
    }
}
