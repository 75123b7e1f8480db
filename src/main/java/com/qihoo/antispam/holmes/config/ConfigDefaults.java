package com.qihoo.antispam.holmes.config;

import android.util.Base64;

/**
 * The built-in cloud config, used when the server can't be reached: it enables no config-driven field and has no
 * AES key, so no profile is uploaded with it. Devices of the listed models are not collected without the server.
 */
public class ConfigDefaults {
    public static String defaultConfigJson = "{\"code\":0,\"data\":\"" + Base64.encodeToString(("{\"config_time\":\"\","
            + "\"cloud_config_version\":\"0\",\"risk_characteristics\":\"\",\"aes_key\":\"\","
            + "\"devices_info\":{\"commands\":[],\"files\":[]}}").getBytes(), Base64.NO_WRAP) + "\"}";

    public static String[] knownDeviceModels = {"google_sdk", "Emulator", "Android SDK built for x86"};
}
