package com.qihoo.gamecenter.sdk.common.utils;

import org.json.JSONObject;

/**
 * JSON 取值：字符串（数字转为文字，没有时为 ""），对象（没有时为 null）
 */
public class JsonUtils {

	public static String getString(JSONObject json, String key) {
		return json.optString(key);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}
}
