package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.LogUtils2;

/**
 * 任务结果回调：onResult 解析应答，子类先调用 super.onResult，再由 getResultJson 取 JSON（应答为空或不是 JSON 时为 null）
 */
public class TaskCallback {

	private JSONObject resultJson;

	public void onResult(String result, Context context) {
		resultJson = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				resultJson = new JSONObject(result);
			} catch (JSONException e) {
				LogUtils2.error("TaskCallback", result, e);
			}
		}
	}

	public JSONObject getResultJson() {
		return resultJson;
	}
}
