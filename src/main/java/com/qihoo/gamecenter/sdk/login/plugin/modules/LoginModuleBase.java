package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录模块：宿主以模块参数（启动本模块的 Intent）创建它，登录结束或取消时回调它
 */
public abstract class LoginModuleBase {

	public Intent moduleParams;

	public void onLoginResult(Activity activity, String result) {
	}

	public void onLoginCancel(Activity activity) {
	}
}
