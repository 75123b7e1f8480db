package com.nortevan.base.view.webview;

import android.app.Dialog;
import android.content.Context;

public class DefaultDialog extends Dialog {
	
	public DefaultDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
