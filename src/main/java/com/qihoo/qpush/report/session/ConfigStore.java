package com.qihoo.qpush.report.session;

import android.content.Context;

import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.store.JsonPersister;

/**
 * 本地配置（如 local_report_policy），存于 JsonPersister 的文件
 */
public class ConfigStore {
	public static void init(Context context) {
		SdkInfo.loadConfig(context);
	}

	public static void put(Context context, String key, Long value) {
		init(context);
		JsonPersister.getInstance().put(key, value);
	}
}
