package com.qihoo.antispam.holmes;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.sdk.qhdeviceid.QHDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Holmes in short: init, the cloud config fetched, one device profile uploaded to the stand-in, offline switch.
 * Run with ./start com.qihoo.antispam.holmes.HolmesExample
 */
@RunWith(RobolectricTestRunner.class)
public class HolmesExample {
    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(HolmesExample.class);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f1c2a9e7b3d5c60");
        HolmesConfig config = new HolmesConfig();
        config.mOrganization = "example-org";
        config.mAppKey = "example-app";
        config.mDebugMode = true; // no upload interval: the first tick (after 1 s) uploads
        HolmesSdk.init(app, config);

        String m2 = QHDevice.getDeviceId(app, QHDevice.DataType.M2);
        JSONObject device = HolmesFixtures.awaitProfile("example-app", m2);
        System.out.println("config fetched: version " + CloudConfigManager.cloudConfigVersion + " of "
                + CloudConfigManager.configTime + ", profile AES key " + CloudConfigManager.aesKey);
        JSONObject profile = device.getJSONObject("profile");
        System.out.println("profile at the stand-in, decrypted:");
        System.out.println("  device: " + profile.getJSONObject("device"));
        System.out.println("  fingerprint: " + profile.getJSONObject("fingerprint"));

        RuntimeConfig runtime = new RuntimeConfig();
        runtime.mOfflineMode = true;
        HolmesSdk.updateConfig(app, runtime);
        Thread.sleep(500);
        int before = HolmesFixtures.device("example-app", m2).getInt("configs");
        Thread.sleep(6000);
        int after = HolmesFixtures.device("example-app", m2).getInt("configs");
        System.out.println("offline: config requests at the stand-in " + before + ", 6 s later " + after);
    }
}
