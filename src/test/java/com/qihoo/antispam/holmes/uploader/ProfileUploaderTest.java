package com.qihoo.antispam.holmes.uploader;

import android.os.Build;

import com.qihoo.antispam.holmes.HolmesFixtures;
import com.qihoo.antispam.holmes.NativeModuleImpl;
import com.qihoo.antispam.holmes.config.SdkEnvironment;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.holmes.core.ExecutorPools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileUploaderTest {

    @Test
    public void uploadsTheEncryptedProfile() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("upload-test", true);
        upload(new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor()), env);
        JSONObject profile = HolmesFixtures.device("upload-test", env.m2).getJSONObject("profile");
        assertEquals(Build.ID, profile.getJSONObject("device").getString("nq17"));
        assertEquals(Build.MODEL, profile.getJSONObject("fingerprint").getString("model"));
    }

    @Test
    public void noUploadOfflineNorOnceTheServerHasTheProfile() throws Exception {
        SdkEnvironment env = HolmesFixtures.environment("collected-test", true);
        CloudConfigManager manager = new CloudConfigManager(env, ExecutorPools.newSingleThreadExecutor());
        upload(manager, env);
        env.offlineMode = true;
        upload(manager, env);
        assertEquals(1, HolmesFixtures.device("collected-test", env.m2).getInt("uploads"));

        env.offlineMode = false;
        upload(manager, env);
        assertTrue("server code 2", env.collected);
        assertEquals(1, HolmesFixtures.device("collected-test", env.m2).getInt("uploads"));
        assertTrue(manager.collectLocalConfig());
    }

    private static void upload(CloudConfigManager manager, SdkEnvironment env) throws Exception {
        manager.updateConfigAsync();
        new ProfileUploader(manager, env, new NativeModuleImpl()).uploadAsync();
        manager.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }
}
