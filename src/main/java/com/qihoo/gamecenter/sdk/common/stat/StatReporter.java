package com.qihoo.gamecenter.sdk.common.stat;

import android.content.Context;

import java.util.HashMap;

import app.net.LogUtils2;

/**
 * 统计事件：事件名与参数（如失败原因）记入日志
 */
public class StatReporter {

	public static void reportEventWithParams(Context context, String event, HashMap<String, String> params) {
		LogUtils2.info("StatReporter", event + " " + params);
	}

	public static HashMap<String, String> buildReasonMap(String reason) {
		HashMap<String, String> params = new HashMap<>();
		params.put("reason", reason);
		return params;
	}
}
