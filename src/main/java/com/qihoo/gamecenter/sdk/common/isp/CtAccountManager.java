/*
 * Checks the telecom app credentials and initializes the shared CtAuth singleton, then runs its
 * pre-login request and turns the JSON reply into one ICallback call. init and login share no
 * fields; they meet only through CtAuth.getInstance(). login never checks whether init succeeded.
 * Each reply yields exactly one callback: success with number, accessCode and gwAuth, or failure
 * with a fixed message.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import app.net.LogUtils2;
import com.qihoo.gamecenter.sdk.common.utils.JsonUtils;

import org.json.JSONObject;

public class CtAccountManager {
	private final static String TAG = "CtAccountManager";
	
	/**
	 * Returns false without touching the SDK when either value is null or empty, and shows the
	 * toast only in debug builds. Any Throwable from CtAuth init is caught and logged, so false
	 * covers both bad parameters and a failed SDK init.
	 */
	public static boolean init(Application application,String appid,String appkey){
		LogUtils2.debug(TAG, "appid:" + appid);
		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)){
			if(LogUtils2.isDebug()){
				ToastUtils.show(application.getApplicationContext(), "电信参数异常，请检查参数");
			}
			return false;
		}
		try {
			CtAuth.getInstance().init(application, appid, appkey, null);
			LogUtils2.debug(TAG, " ct init success");
			return true;
		} catch (Throwable e) {
			LogUtils2.debug(TAG, "e:"+e.toString());
			LogUtils2.debug(TAG, " ct init failed");
		}
		return false;
	}
	
	public static void login(Context context, final ICallback callback){
		CtSetting ctSetting = new CtSetting();
		ctSetting.setConnTimeout(5000);
		ctSetting.setReadTimeout(3000);
		ctSetting.setTotalTimeout(10000);
		
	    CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {		
			@Override
			public void onResult(String result) {
				Log.d(TAG, "CtAccountManager login onResult:"+result);
				try {
					JSONObject json = new JSONObject(result);
					// Success needs the "result" field to equal the string "0" and a "data" object
					// to be present. For example, {"result":"0","data":{...}} takes this branch,
					// while a non-zero result, missing data or unparsable text reaches the failure
					// callback below.
					if("0".equals(JsonUtils.getString(json, "result"))){
						JSONObject data = JsonUtils.getJSONObject(json, "data");
						if(null != data){
							String accessCode = JsonUtils.getString(data, "accessCode");
							String gwAuth = JsonUtils.getString(data, "gwAuth");
							String number = JsonUtils.getString(data, "number");
							if(null != callback){
								// The arguments are success flag, phone number, accessCode,
								// gwAuth, an empty message and code 0.
								callback.onCallback(true, number, accessCode, gwAuth, "", 0);
							}
							// This return stops the failure callback below from firing as well.
							return;
						}
					} 
					
				} catch (Exception e) {
				}
				
				// Failure always reports the same fixed message and code 0, whatever the cause.
				if(null != callback){
					callback.onCallback(false, "", "", "", "电信获取token失败", 0);
				}
			}
		});
	}

}
