package com.nortevan.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存
 */
public class Cache {
    private static final String FILE_NAME = "goat.cache";
    private static volatile Cache INSTANCE;

    private Cache() {
    }

    public static Cache getInstance() {
        if (INSTANCE == null) {
            synchronized (Cache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Cache();
                }
            }
        }
        return INSTANCE;
    }

    public FileCache getFileCache(Context context) {
        return new FileCache(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    public static class FileCache {
        private final SharedPreferences preferences;

        private FileCache(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String readString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public void writeString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public boolean readBoolean(String key) {
            return preferences.getBoolean(key, false);
        }

        public void writeBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
