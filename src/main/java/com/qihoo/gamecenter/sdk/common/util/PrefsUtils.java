package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 游戏中心的 SharedPreferences 读写：file 为文件名；不带 file 的写入应用的默认文件
 */
public class PrefsUtils {

	public static long getLong(Context context, String key, long defaultValue, String file) {
		return prefs(context, file).getLong(key, defaultValue);
	}

	public static void putLong(Context context, String key, long value, String file) {
		prefs(context, file).edit().putLong(key, value).apply();
	}

	public static String getString(Context context, String key, String defaultValue, String file) {
		return prefs(context, file).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value, String file) {
		prefs(context, file).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value, String file) {
		prefs(context, file).edit().putInt(key, value).apply();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context, context.getPackageName() + "_preferences").edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}
}
