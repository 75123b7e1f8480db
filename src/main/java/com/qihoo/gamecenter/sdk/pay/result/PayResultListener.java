package com.qihoo.gamecenter.sdk.pay.result;

/**
 * 支付结果回调：code 为 PayResult 的结果码，成功时 orderId 为订单号，否则 msg 说明原因
 */
public interface PayResultListener {

	void onPayResult(int code, String orderId, String msg);
}
