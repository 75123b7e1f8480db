package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏中心的网页容器：function_code 263 打开微信 WAP 支付页（WEBVIEW_LAYER_EXTRA_URL，标题 WEBVIEW_LAYER_EXTRA_TITLE），
 * 2049 打开推送的网页（page_url）；screen_orientation 为 true 时横屏。
 * 支付页运行脚本，页内跳转留在本页，weixin: 链接交给微信
 */
public class ContainerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setRequestedOrientation(intent.getBooleanExtra("screen_orientation", false)
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String url = intent.getStringExtra("page_url");
		WebView webView = new WebView(this);
		if (intent.getIntExtra("function_code", 0) == 263) {
			setTitle(intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE"));
			url = intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String link) {
					if (!link.startsWith("weixin:")) {
						return false;
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					return true;
				}
			});
		}
		setContentView(webView);
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
