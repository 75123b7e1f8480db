/*
 * Carries the settings of one login request to the dispatch code: LoginDispatcher switches on
 * loginStep and passes appKey to the web task. Each field has a plain setter. loginType is static,
 * so it is shared by all instances and read by LoginDispatcher.buildLoginParams.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.text.TextUtils;

public class LoginParams
{

	private boolean remember = false;

	/**
	 * 0 until it is set; LoginDispatcher acts only on 2, 3, 4 and 5.
	 */
	private int loginStep = 0;

	private boolean showDialog = true;

	/**
	 * Shared by every instance; holds "2" until setLoginType changes it.
	 */
	private static String loginType = "2";

	private String userId;

	private String loginMode;

	private String sessionToken;

	private String thirdPartyId;

	private String redirectUrl;

	private String appKey;

	private String callbackUrl;
	
	private String partnerId;
	
	public static void setLoginType(String type)
	{
		loginType = type;
	}

	public static String getLoginType()
	{
		return loginType;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setLoginMode(String mode)
	{
		this.loginMode = mode;
	}

	/**
	 * Null or empty is returned unchanged, and the markers "none" and "auto" both become empty
	 * strings; isLoginModeNone is the way to tell "none" apart.
	 */
	public String getLoginMode()
	{
		if (TextUtils.isEmpty(loginMode))
			return loginMode;
		if (loginMode.equals("none"))
			return "";
		if (loginMode.equals("auto"))
			return "";
		return loginMode;
	}

	public boolean isLoginModeNone()
	{
		if (TextUtils.isEmpty(loginMode))
			return false;
		if (loginMode.equals("none"))
			return true;
		return false;
	}

	public void setRemember(boolean isRemember)
	{
		this.remember = isRemember;
	}

	public void setSessionToken(String token)
	{
		this.sessionToken = token;
	}

	public String getSessionToken()
	{
		return sessionToken;
	}

	public void setThirdPartyId(String thirdPartyId)
	{
		this.thirdPartyId = thirdPartyId;
	}

	public String getThirdPartyId()
	{
		return thirdPartyId;
	}

	public void setShowDialog(boolean isShow)
	{
		showDialog = isShow;
	}

	public void setRedirectUrl(String redirectUrl)
	{
		this.redirectUrl = redirectUrl;
	}

	public String getRedirectUrl()
	{
		return redirectUrl;
	}

	public void setCallbackUrl(String callbackUrl)
	{
		this.callbackUrl = callbackUrl;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public int getLoginStep()
	{
		return loginStep;
	}

	public void setLoginStep(int loginStep)
	{
		this.loginStep = loginStep;
	}
	
	public void setPartnerId(String partnerId){
		this.partnerId = partnerId;
	}
	
	public String getPartnerId(){
		return this.partnerId;
	}
}
