package com.qihoo.gamecenter.sdk.common.res;

/**
 * SDK 界面文字
 */
public class SdkStrings {

	public enum StringKey {
		pay_on_going("正在支付，请稍候…"),
		order_num_achieve_fail("获取订单号失败");

		private final String text;

		StringKey(String text) {
			this.text = text;
		}
	}

	public static String get(StringKey key) {
		return key.text;
	}
}
