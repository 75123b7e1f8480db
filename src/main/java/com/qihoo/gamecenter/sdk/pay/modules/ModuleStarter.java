package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 继续支付模块：按模块参数（Intent）再次启动它，可附加参数
 */
public class ModuleStarter {

	public void start(Activity activity, Intent moduleParams, Bundle extras) {
		if (moduleParams == null) {
			return;
		}
		Intent intent = new Intent(moduleParams);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
