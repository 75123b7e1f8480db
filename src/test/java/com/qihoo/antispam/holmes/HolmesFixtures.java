package com.qihoo.antispam.holmes;

import com.qihoo.antispam.deviceinfo.FileUtils;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.SdkEnvironment;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLEncoder;

/** For Holmes' tests and example: an SDK environment, and what the stand-in (stubs/standin/HolmesBackend) holds. */
public class HolmesFixtures {
    /** The environment HolmesSdk.init gives the SDK for an app key, on this test's application. */
    public static SdkEnvironment environment(String appKey, boolean debug) throws Exception {
        HolmesConfig config = new HolmesConfig();
        config.mAppKey = appKey;
        config.mDebugMode = debug;
        config.mWaitCloudConfig = true;
        return new SdkEnvironment(RuntimeEnvironment.getApplication(), config, new InitOptions());
    }

    /** The stand-in's record of a device: config requests and uploads counted, and the last profile. */
    public static JSONObject device(String appKey, String m2) throws Exception {
        URL url = new URL("https://profile.holmes.example/holmes/profile?appkey=" + URLEncoder.encode(appKey, "UTF-8")
                + "&m2=" + URLEncoder.encode(m2, "UTF-8"));
        return new JSONObject(FileUtils.readString(url.openStream()));
    }

    /** The device once its profile has arrived (waits up to 30 s). */
    public static JSONObject awaitProfile(String appKey, String m2) throws Exception {
        for (int i = 0; i < 150 && !device(appKey, m2).has("profile"); i++) {
            Thread.sleep(200);
        }
        return device(appKey, m2);
    }
}
