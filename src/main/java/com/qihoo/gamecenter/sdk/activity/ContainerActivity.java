package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 游戏中心的网页容器：function_code 263 打开微信 WAP 支付页（WEBVIEW_LAYER_EXTRA_URL，标题 WEBVIEW_LAYER_EXTRA_TITLE），
 * 2049 打开推送的网页（page_url）；screen_orientation 为 true 时横屏
 */
public class ContainerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setRequestedOrientation(intent.getBooleanExtra("screen_orientation", false)
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String url = intent.getStringExtra("page_url");
		if (intent.getIntExtra("function_code", 0) == 263) {
			setTitle(intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE"));
			url = intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL");
		}
		WebView webView = new WebView(this);
		setContentView(webView);
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
