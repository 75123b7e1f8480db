/*
 * Fetches a minimum version code from a remote JSON file at most once every 60 days and stores it,
 * with a fetch timestamp, through PrefHelper. getInstance hands out one shared instance.
 * checkUpdate runs the gating checks on the caller's thread and does the download on a new thread.
 * The volatile updating flag stops a second fetch from starting while one is running.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.common.net.HttpHelper;
import app.net.LogUtils2;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefHelper;

import org.json.JSONObject;

public class AppStoreMinVerUpdater {

	private Context context;
	private static AppStoreMinVerUpdater instance = null;
	private final static String updateURL = "http://cdn.example/html/gamecenter/zssdkver.json";
	
	private volatile boolean updating;
	
	private AppStoreMinVerUpdater(Context context){
		this.context = context;
		updating = false;
	}
	
	public static AppStoreMinVerUpdater getInstance(Context context){
		if ( instance == null ){
			instance = new AppStoreMinVerUpdater(context);
		}
		return instance;
	}
	
	public void checkUpdate(){
		if ( updating ){
			return ;
		}
		
		if ( context == null ){
			return ;
		}
		
		// 如果非wifi，不更新
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns early only when a network is active and it is not Wi-Fi; with no active network
        // info, the check goes on.
        if (networkInfo != null && networkInfo.isAvailable() && !(ConnectivityManager.TYPE_WIFI == networkInfo.getType())) {
        	return ;
        }
        
        // 判断是否需要更新
        if ( !isUpdateDue() ){
        	return ;
        }
        
        // Set before the thread starts and cleared at the end of run whether or not the fetch
        // worked, so a failed fetch is retried on the next call.
        updating = true;
        new Thread(new Runnable(){
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				// The current time is added as a query value, so each request URL is different.
				String strUrl = updateURL + "?time=" + Long.toString(time);
				String ret = HttpHelper.doGet(context,strUrl,null);
				if ( ret != null ){
					try{
						JSONObject json = new JSONObject(ret);
						int minVerCode = json.getInt("minver");
						PrefHelper.putInt(context,"appstore_service_min_ver",minVerCode);
						
						// The timestamp is saved only after minver has parsed, so a bad or missing
						// reply leaves the update still due.
						long currTime = System.currentTimeMillis();
						PrefHelper.putString(context,"appstore_service_min_ver_ts",Long.toString(currTime));
					}
					catch(Exception e){
						LogUtils2.error("AppStoreMinVerUpdater", "run error!", e);
					}
				}
				updating = false;
			}
        }).start();
	}

	/**
	 * 判断是否到了更新的时机
	 */
	private boolean isUpdateDue(){
		
		long currTime = System.currentTimeMillis();
		String strStoredTime = PrefHelper.getString(context, "appstore_service_min_ver_ts");
		if ( strStoredTime.equals("") ){
			strStoredTime = "0";
		}
		
		long lastUpdateTime = 0;
		try{
			lastUpdateTime = Long.parseLong(strStoredTime);
		}
		catch(Exception e){}
		
		// The stored value is in milliseconds and delta is in seconds; 60*24*60*60 is 5,184,000
		// seconds, or 60 days. A missing or unparsable timestamp counts as 0, which makes the
		// update due at once.
		long delta = (currTime - lastUpdateTime)/1000;
		if ( delta >= 60*24*60*60 ){
			return true;
		}
		
		return false;
	}
	
}
