/*
 * Shows web pages in a full-screen dialog that hosts a WebView, gives the page a JavaScript
 * bridge, and hands the page session data. At construction it builds a javascript: URL that
 * declares session variables. The chrome client runs that URL each time a page title arrives from
 * a host listed in the stored Cfg. When the page calls jsAskInfo, it gets the same kind of data
 * back as JSON and also through its own sendJSInfo function. File uploads go through the host
 * Activity, whose onActivityResult must be forwarded here, and dismissing removes the dialog from
 * WebViewDialogManager.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatRole;
import com.nortevan.network.http.Request;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class WebViewDialog extends DefaultDialog {
	/**
	 * Results are routed only by these request codes, so they must not clash with codes the host
	 * Activity uses itself.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 5173;
	private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 5174;
	private String requestJsString;
	private Activity activity;
	/**
	 * Bound to the main looper so that work started by JavaScript bridge calls, which WebView runs
	 * off the UI thread, reaches the WebView on the thread that owns it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private WebDispatcher jsIDispatcher;
	private WebView webview;
	private ProgressBar mProgressBar;
	/**
	 * Pending upload callback for the older openFileChooser path; it is held until
	 * onActivityResult answers it and is then cleared.
	 */
	private ValueCallback<Uri> mFilePathCallback;
	/**
	 * Lollipop-and-later counterpart, set by onShowFileChooser.
	 */
	private ValueCallback<Uri[]> mFilePathCallback5;
	private GoatRole goatRole;
	/**
	 * Written on the UI thread by the chrome client and read by jsAskInfo on the bridge thread,
	 * hence volatile.
	 */
	private volatile String pageUrl;
	
	@SuppressWarnings("deprecation")
	public WebViewDialog(Activity activity, WebDispatcher jsIDispatcher) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		
		this.activity = activity;
		// Captured once here, so the injected auth and user values are the ones current at
		// construction until the manager builds a new dialog.
		this.requestJsString = makeJsVars(activity);
		this.jsIDispatcher = jsIDispatcher;
		this.webview = createWebView(activity, activity.getWindow().getDecorView());
		
		mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		// A bar 5 pixels high across the full width, added as a child of the web view so it sits
		// over the top of the page.
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
		mProgressBar.setProgressDrawable(activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_custom_web_progress")));
		webview.addView(mProgressBar);
		setContentView(webview);
		AndroidBug5497Workaround.assistWebView(webview);
		setCancelable(true);
		// Instance field initializers run before this constructor body, so webChromeClient already
		// exists when it is set here.
		webview.setWebChromeClient(webChromeClient);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Drops the manager's reference so the next open builds a fresh dialog instead of reusing
		// this dismissed one.
		WebViewDialogManager.getInstance().destroy(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		
		getWindow().getDecorView().setSystemUiVisibility(flags);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Unlike the focus handler, this set includes SYSTEM_UI_FLAG_IMMERSIVE and leaves out
		// LAYOUT_FULLSCREEN.
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		
		window.getDecorView().setSystemUiVisibility(flags);
	}
	
	public void openUrl(String url){
		// The load starts before show(); on a dialog already showing, this simply navigates it.
		webview.loadUrl(url);
		this.show();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView(final Context context, View view) {
		// Each override below is a bridge method the page calls by name; WebView invokes them off
		// the UI thread.
		return new DefaultWebView(context) {
			@Override
			@JavascriptInterface
			public void close() {
				dismiss();
			}
			
			@Override
			@JavascriptInterface
			public void jsAskBack(String message) {
				mGoBack();
			}
			
			@Override
			@JavascriptInterface
			public String jsAskInfo(String message) {
				// Returns the session JSON straight to the calling script and also queues a call
				// to the page's sendJSInfo.
				return sendJSInfo(context, handler, webview);
				
			}
			
			@Override
			@JavascriptInterface
			public void rechargeResult(String msg) {
				// The dispatcher is null for dialogs made by WebViewDialogManager.openUrl, so
				// every forward checks it.
				if(jsIDispatcher != null){
					jsIDispatcher.rechargeResult(msg);
				}
			}
			
			@Override
			@JavascriptInterface
			public void gtEvent(String msg) {
				if(jsIDispatcher != null){
					jsIDispatcher.gtEvent(msg);
				}
			}
			
			@Override
			@JavascriptInterface
			public void jsAskConsume(String message) {
				if(jsIDispatcher != null){
					jsIDispatcher.jsAskConsume(message);
				}
			}
		};
	}
	
	private void mGoBack() {
		// Posted because bridge calls arrive off the UI thread; it walks back through page history
		// and dismisses the dialog once none is left.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					WebViewDialog.this.dismiss();
				}
				
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (mFilePathCallback == null) {
				return;
			}
			
			// A cancel, a failure or missing data all deliver null, so the page's upload request
			// still completes.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			mFilePathCallback.onReceiveValue(result);
			// Cleared after answering, so a repeated result with the same code returns early.
			mFilePathCallback = null;
		} else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
			if (mFilePathCallback5 == null) {
				return;
			}
			// mFilePathCallback5 is only set by onShowFileChooser, which WebView calls from
			// Lollipop on; this guard keeps the FileChooserParams call off older APIs.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				mFilePathCallback5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			}
			mFilePathCallback5 = null;
		}
	}
	
	private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
		
		@Override
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// A still-pending earlier request is answered with null before it is replaced, so no
			// callback is left waiting.
			if (mFilePathCallback5 != null) {
				mFilePathCallback5.onReceiveValue(null);
				mFilePathCallback5 = null;
			}
			mFilePathCallback5 = filePathCallback;
			Intent intent = fileChooserParams.createIntent();
			// Replaces the type that the page's accept attribute produced, so the picker offers
			// images only.
			intent.setType("image/*");
			try {
				activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
			}catch (ActivityNotFoundException e) {
				// Clearing the field and returning false tells WebView that no chooser was shown,
				// so WebView keeps the callback.
				mFilePathCallback5 = null;
				return false;
			}catch (Exception e) {
				mFilePathCallback5 = null;
				return false;
			}
			return true;
		}
		
		@Override
		public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
			mFilePathCallback = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// The legacy path accepts any file type, unlike the image-only Lollipop path.
			i.setType("*/*");
			try {
				activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_RESULT_CODE);
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Keeps pageUrl current for the host check that jsAskInfo makes on the bridge thread.
			pageUrl = view.getUrl();
			// Example: a progress of 40 shows the bar filled to 40; at 100 it hides until a later
			// load reports less than 100.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			pageUrl = view.getUrl();
			// Session variables are injected only into pages whose host matches a configured URL,
			// and again on each new title.
			if (isConfiguredHost(pageUrl)) {
				view.loadUrl(requestJsString);
			}
		}
	};
	
	private static boolean isConfiguredHost(String url) {
		if (url == null) {
			return false;
		}
		Cfg cfg = ConfigStorage.getCfg();
		String host = Uri.parse(url).getHost();
		if (cfg == null || host == null) {
			return false;
		}
		String[] urls = {cfg.getCsUrl(), cfg.getGtUrl(), cfg.getXkUrl(), cfg.getGameUrl(),
			cfg.getPrivacyAgreementUrl(), cfg.getServiceAgreementUrl()};
		for (String configured : urls) {
			if (configured != null && host.equalsIgnoreCase(Uri.parse(configured).getHost())) {
				return true;
			}
		}
		return false;
	}
	
	public void setGoatRole(GoatRole goatRole) {
		this.goatRole = goatRole;
	}
	
	/**
	 * Builds one javascript: URL declaring eight page globals in order: authorization, userId,
	 * deviceType (fixed to android), deviceId, language, gameId, appId and advertisingId. Each
	 * value is placed between single quotes as given, so a null becomes the text null.
	 */
	private String makeJsVars(Context context) {
		String userId = AccessUserStorage.getAuthUser(context).getUserId();
		Request request = new Request(context);
		
		String authorization = request.getAuthorization();
		String deviceId = request.getDeviceId();
		String language = Device.get(Device.Info.LANGUAGE);
		String gameId = request.getGameId();
		String appId = request.getAppId();
		String advertisingId = request.getAdvertisingId();
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("javascript:");
		
		sb.append("var").append(" ");
		sb.append("authorization").append("=").append("('").append(authorization).append("')").append(";");
		
		sb.append("var").append(" ");
		sb.append("userId").append(" =").append("('").append(userId).append("')").append(";");
		
		sb.append("var").append(" ");
		sb.append("deviceType").append(" =").append("('android')").append(";");
		
		sb.append("var").append(" ");
		sb.append("deviceId").append(" =").append("('").append(deviceId).append("')").append(";");
		
		sb.append("var").append(" ");
		sb.append("language").append(" =").append("('").append(language).append("')").append(";");
		
		sb.append("var").append(" ");
		sb.append("gameId").append("=").append("('").append(gameId).append("')").append(";");
		
		sb.append("var").append(" ");
		sb.append("appId").append("=").append("('").append(appId).append("')").append(";");
		
		sb.append("var").append(" ");
		sb.append("advertisingId").append("=").append("'").append(advertisingId).append("'");
		return sb.toString();
	}
	
	/**
	 * Returns empty text when there is no web view or the last seen host isn't configured.
	 * Otherwise it turns the Request's fields into a map by a Gson round trip and adds userId. If
	 * a role was set, it also adds five role and server fields, then returns the JSON.
	 */
	private String sendJSInfo(Context context, Handler handler, final WebView webView) {
		if (webView == null || !isConfiguredHost(pageUrl)) {
			return "";
		}
		
		Gson gson = new Gson();
		String jsonStr = gson.toJson(new Request(context));
		Map<String, String> map = gson.fromJson(jsonStr, Map.class);
		
		map.put("userId", AccessUserStorage.getAuthUser(context).getUserId());
		
		if(this.goatRole != null) {
			map.put("roleId", goatRole.getGoatRoleId());
			map.put("roleName", goatRole.getGoatRoleName());
			// The level is an int, so it is turned into text to fit the String map.
			map.put("roleLevel", goatRole.getGoatRoleLevel() + "");
			map.put("serverId", goatRole.getGoatServerId());
			map.put("serverName", goatRole.getGoatServerName());
		}
		
		JSONObject jsonObject = new JSONObject(map);
		
		final String msg = jsonObject.toString();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread because the page may have navigated between the
				// bridge call and this post.
				if (isConfiguredHost(webView.getUrl())) {
					webView.loadUrl("javascript:sendJSInfo(" + msg + ")");
				}
			}
		});
		
		return msg;
	}
}
