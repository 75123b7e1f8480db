package com.qihoo.gamecenter.sdk.common.isp;

/**
 * 运营商一键登录的结果：成功时带手机号（掩码）、accessCode 与 gwAuth，失败时带错误信息
 */
public interface ICallback {

	void onCallback(boolean success, String number, String accessCode, String gwAuth, String errorMsg, int code);
}
