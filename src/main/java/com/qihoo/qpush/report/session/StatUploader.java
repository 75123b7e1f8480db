package com.qihoo.qpush.report.session;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.internal.HeaderBuilder;

import org.json.JSONObject;

/**
 * 推送副本的客户端数据，即 HeaderBuilder 的 header 及其保留字段
 */
public class StatUploader {
	public static JSONObject buildClientData(Context context, String clientKey, boolean saved) {
		return HeaderBuilder.build(context, clientKey);
	}

	public static void updateField(Context context, String clientKey, String field, String value) {
		HeaderBuilder.setField(context, field, value);
	}

	public static void updateExtraTag(Context context, String value, QHStatAgent.ExtraTagIndex index, Object unused) {
		HeaderBuilder.setField(context, index.name(), value);
	}

	public static void putValue(Context context, String appKey, String field, long value) {
		HeaderBuilder.setField(context, field, value);
	}

	public static void refresh(Context context) {
		HeaderBuilder.forgetHeader(context, Log2.getAppKey(context));
	}
}
