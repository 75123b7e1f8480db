/*
 * Reads and writes login settings as values in the preference store "qh_login_cfg" through
 * PrefsUtils. Switches are stored as longs where 1 means on, and they read as 1 when unset. Text
 * settings fall back to built-in defaults when the stored value is empty. formatLoginSuccessTips
 * builds on getLoginSuccessTips by filling in the user placeholder.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.PrefsUtils;
import app.net.LogUtils2;

/**
 * 登录逻辑配置管理类
 */
public class LoginConfigHelper
{
	/**
	* 是否一键登录
	* 持久化key：onekeylogin_open
	* 1：开启一键登录（默认）
	* 其它：未开启一键登录
	*/
	public static boolean isOneKeyLoginEnabled(Context context){
		return 1 == PrefsUtils.getLong(context, "onekeylogin_open", 1l, "qh_login_cfg");
	}
	
	/**
	* 是否SIM卡快速注册
	* 持久化key：quick_register_random_account_sim
	* 持久化key：quick_register_random_account_nosim
	* @param isSimCardExist 是否存在sim卡开关
	*/
	public static boolean isQuickRegisterRandomAccount(Context context, boolean isSimCardExist){
		LogUtils2.debug("LoginLogicConfigHelper","isQuickRegisterRandomAccount entry! simcard: ", isSimCardExist);
		// The SIM state picks which of two separate switches is read; both read as on when unset.
		String key = isSimCardExist?"quick_register_random_account_sim":"quick_register_random_account_nosim";
		long value = PrefsUtils.getLong(context, key, 1l, "qh_login_cfg");
		LogUtils2.debug("LoginLogicConfigHelper","key: " , key," val: ",value);
		if(1 == value)
			return true;
		return false;
	}
	
	/**
	 * 保存upline_number配置
	 */
	public static void saveUplineNumber(Context context, String number){
		// A null context is ignored here and in getUplineNumber, which then returns the caller's
		// default; the other methods pass the context straight to PrefsUtils.
		if(null == context)
			return;
		PrefsUtils.putString(context, "upline_number", number, "qh_login_cfg");
	}
	
	/**
	 * 获取upline_number配置
	 */
	public static String getUplineNumber(Context context,String defaultVal){
		if(null == context)
			return defaultVal;
		return PrefsUtils.getString(context, "upline_number", defaultVal, "qh_login_cfg");
	}
	
	/**
	 * 设置是否一键登录
	 */
	public static void setOneKeyLoginOff(Context context, boolean isOneKeyLoginOff){
		LogUtils2.debug("LoginLogicConfigHelper","setIsOneKeyLoginOff: ", isOneKeyLoginOff);
		// The flag is inverted when stored: true writes 0 and false writes 1, because the key
		// records whether one-key login is open.
		PrefsUtils.putLong(context, "onekeylogin_open", isOneKeyLoginOff?0l:1l, "qh_login_cfg");
	}
	
	/**
	 * 设置SIM卡快速注册开关
	 */
	public static void setQuickRegisterSim(Context context, boolean isQuickRegisterRandomAccountSim){
		LogUtils2.debug("LoginLogicConfigHelper","setIsQuickRegisterRandomAccountSim: ", isQuickRegisterRandomAccountSim);
		PrefsUtils.putLong(context, "quick_register_random_account_sim", isQuickRegisterRandomAccountSim?1l:0l, "qh_login_cfg");
	}
	
	/**
	 * 设置NO_SIM卡快速注册开关
	 */
	public static void setQuickRegisterNoSim(Context context, boolean isQuickRegisterRandomAccountNoSim){
		LogUtils2.debug("LoginLogicConfigHelper","setIsQuickRegisterRandomAccountNoSim: ", isQuickRegisterRandomAccountNoSim);
		PrefsUtils.putLong(context, "quick_register_random_account_nosim",isQuickRegisterRandomAccountNoSim?1l:0l, "qh_login_cfg");
	}
	
	/**
	 * 保存厂商登录引导下载url
	 */
	public static void setVendorLoginUrl(Context context, String vendorUrl){
		LogUtils2.debug("LoginLogicConfigHelper","setVendorLoginUrl: ", vendorUrl);
		PrefsUtils.putString(context, "qiku_login_url",vendorUrl,"qh_login_cfg");
	}
	
	/**
	 * 获取厂商登录引导下载url
	 */
	public static String getVendorLoginUrl(Context context){
		// An empty stored value, including one saved empty through setVendorLoginUrl, falls back
		// to the built-in address.
		String url = PrefsUtils.getString(context, "qiku_login_url","","qh_login_cfg");
		if(TextUtils.isEmpty(url))
			url = "http://login.example/update/game.html";
		LogUtils2.debug("LoginLogicConfigHelper",new Object[]{"getVendorLoginUrl: " + url});
		return url;
	}
	
	/**
	 * 设置登陆成功提示文案
	 */
	public static void setLoginSuccessTips(Context context, String tips){
		LogUtils2.debug("LoginLogicConfigHelper","setLoginSuccessTips: ", tips);
		PrefsUtils.putString(context, "login_success_tips", tips, "qh_login_cfg");
	}
	
	/**
	 * 获取登陆成功提示文案
	 */
	public static String getLoginSuccessTips(Context context){
		String tips = PrefsUtils.getString(context, "login_success_tips", "", "qh_login_cfg");
		if(TextUtils.isEmpty(tips))
			tips = "/*user*/，欢迎回来！";
		LogUtils2.debug("LoginLogicConfigHelper",new Object[]{"getLoginSuccessTips: " + tips});
		return tips;
	}
	
	// 将登陆成功提示中的用户占位符替换为用户名
	public static String formatLoginSuccessTips(Context context, String username){
		String tips = getLoginSuccessTips(context);
		// Every occurrence of the placeholder is replaced; with a null or empty username it is
		// simply removed, so the default greeting then begins with its comma.
		tips = tips.replace("/*user*/", TextUtils.isEmpty(username)?"":username);
		return tips;
	}
}
