/*
 * Keeps at most one customer-service dialog and one plain URL dialog. Each is created on first use
 * and reused until WebViewDialog.dismiss calls destroy. openCs checks login and config before
 * building the service URL with query parameters, while openUrl ignores strings that fail
 * Patterns.WEB_URL. The host Activity must pass its onActivityResult here; both dialogs receive
 * every result and each acts only on its own request codes.
 */
package com.nortevan.base.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewDialogManager {
	private static WebViewDialogManager INSTANCE;
	private WebViewDialog csDialog;
	private WebViewDialog urlDialog;
	
	private WebViewDialogManager() {
	
	}
	
	/**
	 * Created lazily on the first call; the lock is taken only while no instance exists yet.
	 */
	public static WebViewDialogManager getInstance() {
		if(INSTANCE == null) {
			synchronized(WebViewDialogManager.class) {
				if(INSTANCE == null) {
					INSTANCE = new WebViewDialogManager();
				}
			}
		}
		
		return INSTANCE;
	}
	
	public void openCs(Activity activity, GoatRole goatRole, WebDispatcher webDispatcher) {
		if(TextUtils.isEmpty(AccessUserStorage.getAuthUser(activity).getToken())) {
			Toast.makeText(activity, "Please log on first!", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(ConfigStorage.getCfg() == null) {
			Toast.makeText(activity, "Url is invalid, Please restart your game", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A reused dialog keeps the Activity and dispatcher from its first creation; a later
		// webDispatcher is ignored until that dialog is dismissed.
		if(csDialog == null) {
			csDialog = new WebViewDialog(activity, webDispatcher);
		}
		
		// A null role leaves any previously set role in place.
		if (goatRole != null) {
			csDialog.setGoatRole(goatRole);
		}
		
		HashMap<String, String> map = new HashMap<>(8);
		
		String language = Device.get(Device.Info.LANGUAGE);
		String sdkVersion = "3.2.30";
		
		String target = MetaData.getInstance(activity).getValue("GOAT_TARGET");
		
		map.put("language", language);
		map.put("sdkVersion", sdkVersion);
		map.put("target", target);
		
		// Example result: the cs_url, then ?, then a query such as
		// language=en&sdkVersion=3.2.30&target=x, with the three keys in HashMap iteration order,
		// which is unspecified.
		String url = ConfigStorage.getCfg().getCsUrl() + "?" + mapToString(map);
		csDialog.openUrl(url);
	}
	
	public void openUrl(Activity activity, String url) {
		if(!Patterns.WEB_URL.matcher(url).matches()) {
			return;
		}
		
		if(urlDialog == null) {
			urlDialog = new WebViewDialog(activity, null);
		}
		
		urlDialog.openUrl(url);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(csDialog != null) {
			csDialog.onActivityResult(requestCode, resultCode, data);
		}
		
		if(urlDialog != null) {
			urlDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void destroy(WebViewDialog dialog) {
		// Compared by reference, so only the dialog that was actually dismissed is dropped.
		if(csDialog == dialog) {
			csDialog = null;
		}
		
		if(urlDialog == dialog) {
			urlDialog = null;
		}
	}
	
	/**
	 * Joins the entries as &key=value and drops the leading & with substring(1); values are
	 * appended as given.
	 */
	private String mapToString(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for(Map.Entry<String, String> entry : entrySet) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append("&").append(key).append("=").append(value);
		}
		
		return sb.substring(1);
	}
}
