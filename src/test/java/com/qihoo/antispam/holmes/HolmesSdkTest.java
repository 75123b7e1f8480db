package com.qihoo.antispam.holmes;

import android.app.Application;

import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.sdk.qhdeviceid.QHDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HolmesSdkTest {

    @Test
    public void initFetchesTheConfigUploadsTheProfileAndGoesOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HolmesConfig config = new HolmesConfig();
        config.mAppKey = "init-test";
        config.mDebugMode = true;
        HolmesSdk.init(app, config);
        assertEquals("channel from the DC_CHANNEL meta-data", "t360", config.mChannel);
        assertEquals(SdkSettings.defaultProductId, config.mProductId);

        String m2 = QHDevice.getDeviceId(app, QHDevice.DataType.M2);
        JSONObject device = HolmesFixtures.awaitProfile("init-test", m2);
        assertTrue("profile uploaded by the timer", device.has("profile"));
        assertTrue("config fetched at init and refreshed", device.getInt("configs") >= 2);

        HolmesSdk.updateConfig(app, offline(true));
        Thread.sleep(500);
        int configs = HolmesFixtures.device("init-test", m2).getInt("configs");
        Thread.sleep(6000);
        assertEquals("no refresh while offline", configs, HolmesFixtures.device("init-test", m2).getInt("configs"));

        HolmesSdk.updateConfig(app, offline(false));
        Thread.sleep(1000);
        assertTrue("back online, it refreshes", HolmesFixtures.device("init-test", m2).getInt("configs") > configs);
        HolmesSdk.updateConfig(app, offline(true));
    }

    private static RuntimeConfig offline(boolean offline) {
        RuntimeConfig runtime = new RuntimeConfig();
        runtime.mOfflineMode = offline;
        return runtime;
    }
}
