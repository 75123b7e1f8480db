package com.qihoo.gamecenter.sdk.login.plugin.util;

import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;

/**
 * 登录插件所在 SDK 的版本
 */
public class SdkInfo {

	public static String getSdkVersion() {
		return AppInfoUtils.getVersion();
	}
}
