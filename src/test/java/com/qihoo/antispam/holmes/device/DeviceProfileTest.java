package com.qihoo.antispam.holmes.device;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.antispam.deviceinfo.SystemPropertiesUtils;
import com.qihoo.antispam.holmes.HolmesFixtures;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.monitor.TelephonyCollector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceProfileTest {
    private static final String IMEI = "861234567890123";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
    }

    @Test
    public void theCloudConfigChoosesTheFields() {
        CloudConfigManager.devicesInfo = "{\"class_field\":[{\"class\":\"TelephonyManager\",\"fields\":[\"aid:1\","
                + "\"sid:0\"]},{\"class\":\"Build\",\"fields\":[\"nq17:1\"]}],\"commands\":[{\"command\":\"getprop\","
                + "\"fields\":[\"nq41:1\"]}],\"filescpu\":[{\"path\":\"/sys/devices/system/cpu/\",\"fields\":[\"nq33:1\"]}]}";
        JSONObject profile = DeviceInfoCollector.collectDeviceInfo(app);
        assertEquals("a1b2c3d4e5f60789", profile.optString("aid"));
        assertEquals(Build.ID, profile.optString("nq17"));
        assertEquals(Runtime.getRuntime().availableProcessors(), profile.optInt("nq33"));
        assertTrue(profile.has("nq41"));
        assertFalse("disabled", profile.has("sid"));
        assertEquals("system properties are read", Build.VERSION.SDK_INT,
                SystemPropertiesUtils.getIntProperty("ro.build.version.sdk", 0));
    }

    @Test
    public void eachCellRecordIsReportedOnce() throws Exception {
        TelephonyCollector.CellRecorder cells = new TelephonyCollector(app).getCellRecorder();
        cells.start(60000);
        JSONArray first = cells.drain();
        for (int i = 0; i < 50 && first.length() == 0; i++) {
            Thread.sleep(100);
            first = cells.drain();
        }
        assertEquals(1, first.length());
        assertEquals("drained", 0, cells.drain().length());
    }

    @Test
    public void theFingerprintKeepsEachFieldUnderItsOwnKey() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("fingerprint-test", false);
        JSONObject json = DeviceInfo.buildDeviceJson(app, env);
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, json.getInt("sdk"));
        assertEquals(Md5Utils.md5(IMEI), json.getJSONArray("m1").getString(0));
        assertEquals(Md5Utils.md5(IMEI.substring(0, 8)), json.getJSONArray("imeiSubstrings").getString(0));
        assertTrue(json.has("cc") && json.has("m2") && json.has("screen"));
        assertTrue(env.deviceIdsAvailable);
    }
}
