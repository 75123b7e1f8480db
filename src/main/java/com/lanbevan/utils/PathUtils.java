package com.lanbevan.utils;

import android.content.Context;

public class PathUtils {
    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
