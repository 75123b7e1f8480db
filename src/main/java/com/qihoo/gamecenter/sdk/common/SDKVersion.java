package com.qihoo.gamecenter.sdk.common;

/**
 * 游戏中心 SDK 的版本号；推送由 752 起的版本处理
 */
public class SDKVersion {

	public static int SDK_NEW_VERSION_CODE = 752;
}
