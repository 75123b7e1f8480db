package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.net.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录任务共用：通用登录参数加上本次登录的字段，发给登录服务，凭据放在请求头（headers）里；应答交给 TaskTermination。
 * 同步登录在调用线程里完成，否则在新线程里
 */
abstract class LoginTask {

	private static final String LOGIN_SERVER = "https://login.example/gamecenter/";

	protected final Context context;
	protected final LoginParams params;
	private final boolean syncLogin;
	protected final Map<String, String> headers = new HashMap<>();

	LoginTask(Context context, LoginParams params, boolean syncLogin) {
		this.context = context;
		this.params = params;
		this.syncLogin = syncLogin;
	}

	void request(String path, Map<String, Object> fields, final TaskTermination termination) {
		Map<String, Object> query = LoginDispatcher.buildLoginParams(context);
		query.putAll(fields);
		Uri.Builder url = Uri.parse(LOGIN_SERVER + path).buildUpon();
		for (Map.Entry<String, Object> field : query.entrySet()) {
			if (field.getValue() != null) {
				url.appendQueryParameter(field.getKey(), String.valueOf(field.getValue()));
			}
		}
		final String requestUrl = url.build().toString();
		Runnable call = new Runnable() {
			@Override
			public void run() {
				termination.onTaskTerminated(HttpHelper.doGet(context, requestUrl, headers));
			}
		};
		if (syncLogin) {
			call.run();
		} else {
			new Thread(call).start();
		}
	}
}
