package cn.com.chinatelecom.account.api.util;

import android.content.Context;

/** Stand-in for the China Telecom account sign-in SDK's settings: ints in its own SharedPreferences file. */
public class SharedPrefs {
    private static final String FILE = "ct_account_sdk";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, def);
    }
}
