package com.lanbevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences("update_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        Object value = prefs().getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
