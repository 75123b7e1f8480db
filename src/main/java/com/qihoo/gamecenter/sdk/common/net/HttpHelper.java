package com.qihoo.gamecenter.sdk.common.net;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import app.net.LogUtils2;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 游戏中心的 HTTP GET：返回应答正文；网络错误或应答不是 2xx 时返回 null
 */
public class HttpHelper {

	private static final OkHttpClient client = new OkHttpClient();

	public static String doGet(Context context, String url, Map<String, String> headers) {
		Request.Builder request = new Request.Builder().url(url);
		if (headers != null) {
			request.headers(Headers.of(headers));
		}
		try (Response response = client.newCall(request.build()).execute()) {
			return response.isSuccessful() ? response.body().string() : null;
		} catch (IOException e) {
			LogUtils2.error("HttpHelper", url, e);
			return null;
		}
	}
}
