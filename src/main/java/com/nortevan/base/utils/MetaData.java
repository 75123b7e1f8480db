package com.nortevan.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nortevan.open.GoatEnv;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaData {
    private static MetaData INSTANCE;
    private final Bundle metaData;

    private MetaData(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.metaData = bundle == null ? new Bundle() : bundle;
    }

    public static MetaData getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MetaData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MetaData(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public String getValue(String key) {
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 运行环境对应的游戏Key：GOAT_RELEASE_GAME_KEY、GOAT_SANDBOX_GAME_KEY ...
     */
    public String getGameKey(GoatEnv goatEnv) {
        return getValue("GOAT_" + goatEnv + "_GAME_KEY");
    }
}
