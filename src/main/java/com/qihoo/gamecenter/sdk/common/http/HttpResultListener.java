package com.qihoo.gamecenter.sdk.common.http;

import org.json.JSONObject;

/**
 * HTTP 请求的结果：code 为 0 表示请求成功，json 为应答（不是 JSON 时为 null）；否则 msg 说明错误
 */
public interface HttpResultListener {

	void onResult(int code, String msg, JSONObject json);
}
