package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.PrefsUtils;

/**
 * 登录插件的持久化（文件 qh_login_plugin）：登录统计标记、应用商店最低版本，以及本地保存的账号
 * （用户名、密码各一串，以 "|" 分隔，最近的在后）。没有的键读出 ""
 */
public class PrefHelper {

	private static final String FILE = "qh_login_plugin";

	public static void putString(Context context, String key, String value) {
		PrefsUtils.putString(context, key, value, FILE);
	}

	public static String getString(Context context, String key) {
		return PrefsUtils.getString(context, key, "", FILE);
	}

	public static void putInt(Context context, String key, int value) {
		PrefsUtils.putInt(context, key, value, FILE);
	}

	public static String getSavedUsernames(Context context) {
		return getString(context, "saved_usernames");
	}

	public static String getSavedPasswords(Context context) {
		return getString(context, "saved_passwords");
	}

	public static void saveUsernames(Context context, String usernames) {
		putString(context, "saved_usernames", usernames);
	}

	public static void savePasswords(Context context, String passwords) {
		putString(context, "saved_passwords", passwords);
	}
}
