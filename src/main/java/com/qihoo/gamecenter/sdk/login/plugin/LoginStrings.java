package com.qihoo.gamecenter.sdk.login.plugin;

/**
 * 登录插件的界面文字
 */
public class LoginStrings {

	public enum StringKey {
		network_not_connected("网络未连接，请检查网络设置");

		private final String text;

		StringKey(String text) {
			this.text = text;
		}
	}

	public static String get(StringKey key) {
		return key.text;
	}
}
