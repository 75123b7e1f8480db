package com.qihoo.antispam.holmes.config;

import android.Manifest;

/**
 * The permissions whose grant opens more profile fields (SwitchState keeps one flag for each).
 */
public class SwitchConfig {
    public static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };
}
