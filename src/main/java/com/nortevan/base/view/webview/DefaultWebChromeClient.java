package com.nortevan.base.view.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class DefaultWebChromeClient extends WebChromeClient {
	
	/**
	 * Android 4.1 - 4.4 的文件选择（框架中为隐藏方法）
	 */
	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
	}
}
