package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;

import app.net.LogUtils2;

/**
 * 支付流程的事件跟踪：每个支付步骤（下单开始、下单结束、调起支付）记一条日志
 */
public class PayTracer {

	public static void trace(Activity activity, boolean payFlow, String event, boolean finished, boolean success, String message) {
		LogUtils2.debug("PayTracer", event, finished ? (success ? " 成功 " : " 失败 ") : " 开始 ", message == null ? "" : message);
	}
}
