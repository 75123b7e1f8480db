package com.qihoo.qpush.report.session;

import org.json.JSONObject;

public class JsonUtils {
	public static String optString(JSONObject json, String key, String def) {
		return json.optString(key, def);
	}

	public static Long optLong(JSONObject json, String key, Long def) {
		return json.has(key) ? Long.valueOf(json.optLong(key, def != null ? def : 0L)) : def;
	}
}
