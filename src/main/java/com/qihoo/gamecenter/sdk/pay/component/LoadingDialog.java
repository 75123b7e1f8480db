package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 支付中的等待框：同一时间只显示一个
 */
public enum LoadingDialog {
	INSTANCE;

	private ProgressDialog dialog;

	public void show(Activity activity, String message) {
		dismiss();
		dialog = ProgressDialog.show(activity, null, message);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
