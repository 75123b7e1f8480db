/*
 * Fetches, parses and stores the cloud configuration. Parsed values go to static fields shared by
 * all instances and to keys in the "holmes" SharedPreferences, including upi, ui, cv, lut, u and
 * get_config_status. collectLocalConfig performs the first fetch synchronously. updateConfigAsync
 * queues updateConfigOnce on the executor, throttled by shouldUpdate, and waitForCloudConfig
 * blocks on the ValueWaiter that each queued attempt signals. An empty response, or a code other
 * than 0 or 2, falls back to ConfigDefaults.defaultConfigJson. Code 2 sets env.collected.
 */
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
    /**
     * These static values are written by decryptAndSave, and the four enc/aes values only change
     * when the new value is non-empty.
     */
    public static String aesKey;
    public static String encCommands;
    public static String encFiles;
    public static String encRiskCharacteristics;
    public static String configTime;
    public static String cloudConfigVersion;
    /**
     * Static, and true until updateConfigOnce performs its first network fetch. The first
     * shouldUpdate check in the process therefore passes whatever the interval.
     */
    private static boolean firstUpdate = true;

    public static String devicesInfo;

    public final ExecutorService executor;
    public final SharedPreferences prefs;

    /**
     * Holds 0 after a good fetch and -1 after a failure or fallback. A -1 makes shouldUpdate
     * return true and makes HolmesContextImpl reload the defaults.
     */
    public final String statusKey = "get_config_status";

    public ConfigUpdater upgrader;

    /**
     * Reset before each queued update and set after it, so waiters block only while an attempt is
     * running.
     */
    private ValueWaiter lock = new ValueWaiter();


    public CloudConfigManager(SdkEnvironment env,
                              ExecutorService executor) {
        this.env = env;
        this.executor = executor;
        this.prefs = env.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
    }

    /**
     * Debug mode returns 0. Otherwise the value comes from the stored "upi" key or, when that is
     * absent, from SdkSettings.uploadInterval.
     */
    public int getUploadInterval() {
        if (env.debugMode) {
            return 0;
        }
        return prefs.getInt("upi", SdkSettings.uploadInterval);
    }

    /**
     * Returns true at once when waitCloudConfig is off. Otherwise it waits up to 5000 ms for the
     * ValueWaiter and returns whether a non-null value arrived.
     */
    public boolean waitForCloudConfig() throws InterruptedException, TimeoutException {
        return !env.waitCloudConfig || (null != this.lock.awaitValue(5000L));
    }

    /**
     * Always returns 0. The result of updateConfigOnce is returned only to the executor and not
     * read here.
     */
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
                // Clearing first makes waitForCloudConfig wait for this attempt instead of passing
                // on a previous one.
                lock.reset();
                int ret = 0;
                try {
                    ret = updateConfigOnce();
                } catch (Throwable e) {
                    Logger.error(e, "updateConfigOnce2 execute");
                    // Marking failure here forces the next shouldUpdate to return true.
                    prefs.edit().putInt(statusKey, -1).apply();
                    e.printStackTrace();
                }
                // Signaled even after a failure, so waitForCloudConfig returns true instead of
                // running into the timeout.
                lock.setValue(new Object());
                Logger.debug(null, "%s", "shouldWaitUpdate1 ret");
                return ret;
            }
        });
        Logger.debug(null, "%s", "update out");
        return 0;
    }

    /**
     * A new SimpleDateFormat is built per call because instances are not thread-safe. It uses the
     * default time zone.
     */
    public String currentTimeString() {
        Date now = new Date();
        SimpleDateFormat longformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return longformat.format(now);

    }

    /**
     * Expects a JSON object whose "data" field is Base64 of another JSON document. Returns false
     * for empty input, a null editor or any missing key, since getString and getJSONObject throw
     * and the exception is caught. Static fields assigned before such a throw keep their new
     * values. Values are only put into the editor, so the caller must apply it.
     */
    public boolean decryptAndSave(String json, SharedPreferences.Editor editor) {

        boolean ret = false;
        if (TextUtils.isEmpty(json)) {
            return ret;
        }
        if (null == editor) {
            return ret;
        }

        try {
            JSONObject root = null;
            root = new JSONObject(json);
            String dataStr = root.getString("data");
            if (TextUtils.isEmpty(dataStr)) {
                return ret;
            }
            byte[] decoded = Base64.decode(dataStr.getBytes("UTF-8"), Base64.NO_WRAP);
            String configText = new String(decoded);
            if (TextUtils.isEmpty(configText)) {
                return ret;
            }
            JSONObject config = new JSONObject(configText);
            configTime = config.getString("config_time");
            Logger.debug(null, "config_time : %s", configTime);
            cloudConfigVersion = config.getString("cloud_config_version");
            Logger.debug(null, "m_cloud_config_version : %s", cloudConfigVersion);
            JSONObject devicesObject = config.getJSONObject("devices_info");
            if (null == devicesObject) {
                return ret;
            }
            Logger.debug(null, "devices_info : %s", devicesObject.toString());
            String gencCommandsString = devicesObject.getString("commands");
            String gencFilesString = devicesObject.getString("files");
            String gencrisk_characteristicsString = config.getString("risk_characteristics");

            Logger.debug(null, "m_enccommands : %s", gencCommandsString);
            Logger.debug(null, "m_encfiles : %s", gencFilesString);
            Logger.debug(null, "m_encrisk_characteristics : %s", gencrisk_characteristicsString);
            String gaesKey = config.getString("aes_key");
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
            // The interval is stored both in prefs and in the static SdkSettings field, so later
            // reads see it without prefs.
            if (config.has("log_profile_upload_interval")) {
                editor.putInt("upi", config.getInt("log_profile_upload_interval"));
                SdkSettings.uploadInterval = (config.getInt("log_profile_upload_interval"));

            }
            if (config.has("cloud_server_update_interval")) {
                editor.putInt("ui", config.getInt("cloud_server_update_interval"));
                SdkSettings.updateInterval= (config.getInt("cloud_server_update_interval"));

            }

            if (config.has("devices_info")) {

                devicesInfo = devicesObject.toString();
            }
            if (config.has("sdk_need_update")) {
            }

            if (config.has("sdk_update_info")) {

                editor.putString("u", config.getString("sdk_update_info"));
            }
            // When cloud_config_version_num is absent, cv is stored as 0. The next request then
            // sends cv=0.
            long cloudConfigIVersionNum = 0L;
            if (config.has("cloud_config_version_num")) {
                cloudConfigIVersionNum = config.getLong("cloud_config_version_num");
            }
            if (config.has("ishttp")) {
                env.isHttp = config.getInt("ishttp");

            }

            editor.putLong("cv", cloudConfigIVersionNum);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * cVersion is the stored "cv" value, or 0 on the first fetch. chs is the current local time
     * from currentTimeString.
     */
    public Map buildRequestParams(long cVersion) {
        Map params = new HashMap<>();
        params.put("organization", env.organization);
        params.put("appkey", env.appKey);
        params.put("productId", env.productId);
        params.put("m2", env.m2);
        params.put("m1", env.m1);
        params.put("channel", env.channel);
        params.put("package", env.packageName);
        params.put("osv", env.osVersion);
        params.put("cv", String.valueOf(cVersion));
        params.put("devicemodel", env.deviceModel);
        params.put("appVersion", env.appVersion);
        params.put("sdkver", env.sdkVersion);
        params.put("sdkUpdateVersion", String.valueOf(env.sdkUpdateVersion));
        params.put("chs", currentTimeString());
        return params;
    }


    /**
     * Synchronous first fetch on the calling thread. Returns true when the device model is listed
     * in ConfigDefaults.knownDeviceModels after local config or an empty response, or when the
     * response code is 2. It stores status and lut but never calls decryptAndSave. Only a
     * JSONException is caught here.
     */
    public synchronized boolean collectLocalConfig() {
        SharedPreferences.Editor editor = prefs.edit();
        if (env.offlineMode) {
            Logger.debug(null, "%s", "CloudLocalConfigCollection skip by offlineMode");
            return false;
        }
        try {
            if (!env.localConfig) {
                response = HttpRequest.doRequestGet(SdkSettings.configUrl, buildRequestParams(0));
            } else {
                response = ConfigDefaults.defaultConfigJson;
            }


            long lastUpdateTime = System.currentTimeMillis();
            // A matching model returns true before any status is written. Otherwise the defaults
            // are used and status -1 is stored, so the first tick triggers a fetch.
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

    /**
     * These are kept between calls. If updateConfigOnce skips the fetch, it parses whatever
     * response the previous call left here.
     */
    String response = null;
    int responseCode = 0;

    /**
     * Returns 0 after applying a config or the defaults, 1 when the code is 2, and -1 when data is
     * empty or decoding fails. A Throwable is reported by POST and logged. ret is returned
     * unchanged, and the status key is not written on that path.
     */
    public int updateConfigOnce() {
        int ret = 0;
        SharedPreferences.Editor editor = prefs.edit();
        long cVersion = prefs.getLong("cv", 0);
        try {
            // Local config never touches the network; it decodes the bundled defaults and applies
            // them.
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
                    response = HttpRequest.doRequestGet(SdkSettings.configUrl, buildRequestParams(cVersion));
                    editor.putLong("lut", System.currentTimeMillis());
                    // Cleared only after an actual request, so the first-run exemption in
                    // shouldUpdate lasts until a fetch happens.
                    firstUpdate = false;
                }
            }
            // In both branches an empty response ends up as the defaults; the second branch also
            // logs an error.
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
            // For example, code 5 makes the method switch to the defaults, parse their code and
            // record status -1. Processing then continues with the default config.
            if (0 != code && 2 != code) {
                response = ConfigDefaults.defaultConfigJson;
                root = new JSONObject(response);
                code = root.optInt("code");
                status = -1;
            }

            // Returns 1 before the editor is applied, so nothing put into it earlier in this call
            // is saved.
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

                // The editor is applied first so that reading "u" back sees the just-stored
                // sdk_update_info; apply updates the in-memory prefs immediately.
                if (1 == SdkSettings.updateMode) {


                    editor.apply();
                    JSONObject updateInfo = new JSONObject(prefs.getString("u", "{}"));
                    Logger.debug(null, "CloudConfig updateConfigOnce upgradeConfig:%s", updateInfo.toString());
                    this.upgrader.saveConfig(updateInfo);
                    this.upgrader.checkUpdate();
                }
            }
            // 0 for a real config, and also when an empty response was replaced by the defaults;
            // -1 only when a bad code was replaced.
            editor.putInt(statusKey, status);
            editor.apply();
        } catch (Throwable e) {
            // Builds an error report from SDK version, model, OS version and exception text and
            // POSTs it to the error URL.
            String strError = e.toString();
            String deviceModel = PhoneInfo.getModel();
            String osVersion = PhoneInfo.getOsVersion();
            strError = "updateConfigOnce_error:sdkver:" + SdkSettings.sdkVersion + ":Devicemodel:" + deviceModel + ":OsVersion:" + osVersion + ":error:" + e.toString();
            byte[] arrayError = strError.getBytes();
            String errorUrl = SdkSettings.errorReportUrl;
            HttpClient.sendRequest("POST", errorUrl, arrayError);
            Logger.error(null, "updateConfigOnce_error：%s", strError);
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Checks run in order: debug mode, then the first update, then a failed last status, then the
     * interval. For example, with lut=1000 and ui=500, now=1400 gives 400 < 500 and returns false,
     * while now=1600 returns true. The interval is therefore read in milliseconds.
     */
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
