package com.qihoo.qpush.report.session;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.internal.PrefsUtil;
import com.qihoo.sdk.report.internal.SharedPrefsUtil;

/**
 * 推送副本的键值存储：默认文件同核心的 VersionStore，另有按名字的文件（如 QH_SDK_sessionID）
 */
public class Preferences extends PrefsUtil {
	public static void putExtraTag(Context context, String value, QHStatAgent.ExtraTagIndex index) {
		putString(context, index.name(), value);
	}

	public static String getSharedString(String name, Context context, String key, String def, boolean multiProcess) {
		return prefs(context, name).getString(key, def);
	}

	public static void putSharedString(String name, Context context, String key, String value, boolean multiProcess) {
		SharedPrefsUtil.put(context, name, key, value);
	}

	public static long getSharedLong(String name, Context context, String key, long def, boolean multiProcess) {
		return prefs(context, name).getLong(key, def);
	}

	public static void putSharedLong(String name, Context context, String key, long value, boolean multiProcess) {
		SharedPrefsUtil.put(context, name, key, value);
	}
}
