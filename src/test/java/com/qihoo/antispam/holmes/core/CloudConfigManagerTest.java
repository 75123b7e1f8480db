package com.qihoo.antispam.holmes.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.antispam.holmes.HolmesFixtures;
import com.qihoo.antispam.holmes.config.ConfigDefaults;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.antispam.holmes.uploader.ConfigUpdater;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest {

    @Test
    public void fetchesDecodesAndRefreshesTheCloudConfig() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("config-test", true);
        CloudConfigManager manager = new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor());
        assertFalse(manager.collectLocalConfig());
        assertEquals(0, manager.prefs.getInt(manager.statusKey, -1));

        CloudConfigManager.devicesInfo = null;
        manager.updateConfigAsync();
        assertTrue(manager.waitForCloudConfig());
        assertEquals(2, HolmesFixtures.device("config-test", env.m2).getInt("configs"));
        assertTrue(CloudConfigManager.devicesInfo.contains("TelephonyManager"));
        assertFalse(TextUtils.isEmpty(CloudConfigManager.aesKey));
        assertEquals(60 * 60 * 1000, manager.prefs.getInt("upi", 0));
        assertEquals(10 * 60 * 1000, manager.prefs.getInt("ui", 0));
    }

    @Test
    public void aConfigAddressEndingInASlashStillSendsTheParams() throws Exception {
        String configUrl = SdkSettings.configUrl;
        SdkSettings.configUrl = configUrl + "/";
        try {
            SdkEnvironment env = HolmesFixtures.environment("slash-test", false);
            new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor()).collectLocalConfig();
            assertEquals(1, HolmesFixtures.device("slash-test", env.m2).getInt("configs"));
        } finally {
            SdkSettings.configUrl = configUrl;
        }
    }

    @Test
    public void refreshWaitsForTheIntervalUnlessTheLastOneFailed() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("interval-test", false);
        CloudConfigManager manager = new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor());
        manager.collectLocalConfig();
        manager.updateConfigOnce();
        int configs = HolmesFixtures.device("interval-test", env.m2).getInt("configs");
        manager.updateConfigOnce();
        assertEquals(configs, HolmesFixtures.device("interval-test", env.m2).getInt("configs"));

        manager.prefs.edit().putInt(manager.statusKey, -1).commit();
        manager.updateConfigOnce();
        assertEquals(configs + 1, HolmesFixtures.device("interval-test", env.m2).getInt("configs"));
    }

    @Test
    public void aNewStartWithinTheIntervalStillFetchesTheConfigOnce() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("restart-test", false);
        CloudConfigManager manager = new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor());
        manager.collectLocalConfig();
        Field firstUpdate = CloudConfigManager.class.getDeclaredField("firstUpdate");
        firstUpdate.setAccessible(true);
        firstUpdate.set(null, true);
        manager.updateConfigAsync();
        assertTrue(manager.waitForCloudConfig());
        assertEquals(2, HolmesFixtures.device("restart-test", env.m2).getInt("configs"));
        manager.updateConfigOnce();
        assertEquals(2, HolmesFixtures.device("restart-test", env.m2).getInt("configs"));
    }

    @Test
    public void withoutWaitingForTheCloudConfigTheFetchedOneIsStillUsed() throws Exception {
        HolmesConfig config = new HolmesConfig();
        config.mAppKey = "no-wait-test";
        config.mDebugMode = true;
        SdkEnvironment env = new SdkEnvironment(RuntimeEnvironment.getApplication(), config, new InitOptions());
        CloudConfigManager.devicesInfo = null;
        new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor()).updateConfigOnce();
        assertTrue(CloudConfigManager.devicesInfo.contains("TelephonyManager"));
    }

    @Test
    public void anErrorAnswerFallsBackToTheBuiltInConfigAndIsRetried() throws Exception {
        CloudConfigManager manager = new CloudConfigManager(HolmesFixtures.environment("", true),
                ExecutorPools.newSingleThreadExecutor());
        CloudConfigManager.devicesInfo = null;
        manager.updateConfigOnce();
        assertEquals("{\"commands\":[],\"files\":[]}", CloudConfigManager.devicesInfo);
        assertEquals(-1, manager.prefs.getInt(manager.statusKey, 0));
    }

    @Test
    public void inUpdateModeTheFirstConfigHandsItsUpdateInfoToTheUpdater() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("update-test", true);
        CloudConfigManager manager = new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor());
        final JSONObject[] saved = new JSONObject[1];
        manager.upgrader = new ConfigUpdater(env, manager.executor) {
            @Override
            public void saveConfig(JSONObject updateInfo) {
                saved[0] = updateInfo;
            }
        };
        SdkSettings.updateMode = 1;
        try {
            manager.updateConfigOnce();
        } finally {
            SdkSettings.updateMode = 0;
        }
        assertEquals(2, saved[0].getInt("sdkUpdateVersion"));
        assertEquals(0, manager.prefs.getInt(manager.statusKey, -1));
    }

    @Test
    public void decodeNeedsEveryRequiredFieldAndKeepsTheIntervals() {
        CloudConfigManager manager = new CloudConfigManager(environment(), ExecutorPools.newSingleThreadExecutor());
        SharedPreferences.Editor editor = manager.prefs.edit();
        assertFalse("no devices_info", manager.decryptAndSave(
                config("\"config_time\":\"t\",\"cloud_config_version\":\"1\""), editor));
        assertFalse("not Base64 of JSON", manager.decryptAndSave("{\"code\":0,\"data\":\"eyJh\"}", editor));
        assertTrue(manager.decryptAndSave(config("\"config_time\":\"t\",\"cloud_config_version\":\"1\","
                + "\"risk_characteristics\":\"\",\"aes_key\":\"\",\"devices_info\":{\"commands\":[],\"files\":[]},"
                + "\"log_profile_upload_interval\":1234,\"cloud_config_version_num\":7"), editor));
        editor.apply();
        assertEquals(1234, manager.prefs.getInt("upi", 0));
        assertEquals(7, manager.prefs.getLong("cv", 0));
    }

    @Test
    public void withoutTheServerKnownModelsAreNotCollected() throws Exception {
        String configUrl = SdkSettings.configUrl;
        SdkSettings.configUrl = "";
        try {
            CloudConfigManager manager = new CloudConfigManager(environment(), ExecutorPools.newSingleThreadExecutor());
            assertFalse(manager.collectLocalConfig());
            ShadowBuild.setModel(ConfigDefaults.knownDeviceModels[0]);
            assertTrue(manager.collectLocalConfig());
        } finally {
            SdkSettings.configUrl = configUrl;
        }
    }

    private static SdkEnvironment environment() {
        try {
            return HolmesFixtures.environment("local-test", false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String config(String fields) {
        return "{\"code\":0,\"data\":\"" + Base64.encodeToString(("{" + fields + "}").getBytes(), Base64.NO_WRAP) + "\"}";
    }
}
