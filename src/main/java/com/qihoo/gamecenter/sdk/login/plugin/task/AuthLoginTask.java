package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录（步骤 2、3、5）：以账号和会话凭据向登录服务换取 access_token
 */
public class AuthLoginTask extends LoginTask {

	public AuthLoginTask(Context context, Intent intent, LoginParams params, boolean syncLogin) {
		super(context, params, syncLogin);
	}

	public void execute(TaskTermination termination) {
		Map<String, Object> fields = new HashMap<>();
		fields.put("step", params.getLoginStep());
		fields.put("user_id", params.getUserId());
		if (params.getSessionToken() != null) {
			headers.put("Session-Token", params.getSessionToken());
		}
		fields.put("login_mode", params.getLoginMode());
		request("auth", fields, termination);
	}
}
