package com.qihoo.gamecenter.sdk.pay.view;

/**
 * 支付界面容器：记下已交给微信 WAP 页面或汇付宝、等待支付结果的订单号
 */
public class APayContainer {
	public static String wapPayOrderId;
	public static String heepayOrderId;
}
