package com.qihoo.gamecenter.sdk.common.stat;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;

import java.util.HashMap;

/**
 * 统计事件：事件名与参数（如失败原因）交给统计 SDK
 */
public class StatReporter {

	public static void reportEventWithParams(Context context, String event, HashMap<String, String> params) {
		QHStatAgent.onEvent(context, event, params);
	}

	public static HashMap<String, String> buildReasonMap(String reason) {
		HashMap<String, String> params = new HashMap<>();
		params.put("reason", reason);
		return params;
	}
}
