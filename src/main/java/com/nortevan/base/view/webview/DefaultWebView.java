package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页容器：开启JS，页面内跳转，向网页注册名为 "goat" 的 JS 对象
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class DefaultWebView extends WebView {
	
	public DefaultWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(this, "goat");
	}
	
	@JavascriptInterface
	public void close() {
	}
	
	@JavascriptInterface
	public void jsAskBack(String message) {
	}
	
	@JavascriptInterface
	public String jsAskInfo(String message) {
		return "";
	}
	
	@JavascriptInterface
	public void rechargeResult(String msg) {
	}
	
	@JavascriptInterface
	public void gtEvent(String msg) {
	}
	
	@JavascriptInterface
	public void jsAskConsume(String message) {
	}
}
