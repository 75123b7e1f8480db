package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * The native part of the profile: plain fields go to out, natively encrypted ones to encrypted.
 */
public interface NativeModule {
    void buildEncryptData(Context context, JSONObject out, JSONObject encrypted);
}
