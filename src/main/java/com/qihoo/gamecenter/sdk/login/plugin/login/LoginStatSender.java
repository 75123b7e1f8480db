/*
 * Reports a login page view to a stats endpoint until one report is acknowledged. sendStat first
 * checks a flag in PrefHelper, then builds a GET query on a new thread from the source, page type,
 * hashed device id, app id and SDK version. The flag is set only when the reply's status is 1, so
 * failed or rejected sends are repeated on later calls.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.net.HttpHelper;
import com.qihoo.gamecenter.sdk.common.source.FromSourceHelper;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;
import com.qihoo.antispam.deviceinfo.Md5Utils;
import app.net.LogUtils2;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.SdkInfo;

import org.json.JSONObject;

public class LoginStatSender {

	private Context context;
	private Intent intent;
	
	public LoginStatSender(Context context, Intent intent){
		this.context = context;
		this.intent = intent;
	}
	
	public void sendStat(final String fromType){
		LogUtils2.debug("LoginStatSender","sendStat Entry! from type :  "+fromType);
		if(TextUtils.isEmpty(fromType))
			return;
		// Calls made before the first reply arrives all pass this check, and each of them sends.
		if(!isStatNotSent()){
			LogUtils2.debug("LoginStatSender",new Object[]{"need not send stat!"});
			return;
		}
		Thread t = new Thread(){
			@Override
			public void run(){
				String from = "from="+FromSourceHelper.getFrom(context);
				String pageType = "pagetype=" + fromType;
				String mid = "mid="+Md5Utils.md5(AppInfoUtils.getDeviceId(context));
				String appid = "appid="+AppInfoUtils.getAppId(context);
				String sdkver = "sdkver=" + SdkInfo.getSdkVersion();
				
				String strUrl = "http://stats.example/system/login?" + from + "&" + pageType + "&" + mid + "&" + appid + "&" + sdkver;
				LogUtils2.debug("LoginStatSender",new Object[]{"stat url: "+strUrl});
				String strRes = HttpHelper.doGet(context, strUrl, null);
				LogUtils2.debug("LoginStatSender",new Object[]{"stat res: "+strRes});
				try{
					// A null or non-JSON reply throws here and is only logged; a missing status
					// reads as -1, and the flag stays unset.
					JSONObject json = new JSONObject(strRes);
					int status = json.optInt("status", -1);
					if(1 == status){
						PrefHelper.putString(context,"login_stat_sended","true");	
						LogUtils2.debug("LoginStatSender",new Object[]{"send stat ok save flag!"});
					}
				}
				catch(Exception e){
					LogUtils2.error("LoginStatSender", "send stat error!", e);
				}
			}
		};
		t.start();
	}
	
	private boolean isStatNotSent(){
		String statSend = PrefHelper.getString(context, "login_stat_sended");
		if("true".equals(statSend))
			return false;
		return true;
	}
}
