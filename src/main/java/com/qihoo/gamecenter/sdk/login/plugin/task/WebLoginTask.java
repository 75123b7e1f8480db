package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页登录（步骤 4）：以应用的 appKey 向登录服务申请授权码，回跳地址为登录参数的 redirectUrl
 */
public class WebLoginTask extends LoginTask {

	private final String appKey;

	public WebLoginTask(Context context, Intent intent, LoginParams params, String appKey, boolean syncLogin) {
		super(context, params, syncLogin);
		this.appKey = appKey;
	}

	public void launch(TaskTermination termination) {
		Map<String, Object> fields = new HashMap<>();
		fields.put("client_id", appKey);
		fields.put("redirect_uri", params.getRedirectUrl());
		request("authorize", fields, termination);
	}
}
