package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.RuntimeConfig;

import java.io.IOException;

/**
 * The SDK as HolmesSdk drives it.
 */
public interface HolmesContext {
    void init(Context context, HolmesConfig config, InitOptions options)
            throws PackageManager.NameNotFoundException, IOException;

    void updateConfig(RuntimeConfig runtime);
}
