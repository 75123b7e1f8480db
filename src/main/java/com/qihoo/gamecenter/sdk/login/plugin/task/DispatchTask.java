package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.login.LoginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

/**
 * 登录调度任务：按登录参数里的步骤交给 LoginDispatcher.dispatchLogin
 */
public class DispatchTask {

	private final Context context;
	private final Intent intent;
	private final LoginParams params;
	private final boolean syncLogin;

	public DispatchTask(Context context, Intent intent, LoginParams params, boolean syncLogin) {
		this.context = context;
		this.intent = intent;
		this.params = params;
		this.syncLogin = syncLogin;
	}

	public void start(TaskTermination termination) {
		LoginDispatcher.dispatchLogin(context, intent, params, termination, syncLogin);
	}
}
