package com.qihoo.gamecenter.sdk.pay.result;

/**
 * 支付结果码
 */
public class PayResult {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int ORDER_FAILURE = 2;
	public static final int LOCERROR = 3;
	public static final int TOKEN_INVALID = 4;
	public static final int QT_INVALID = 5;
}
