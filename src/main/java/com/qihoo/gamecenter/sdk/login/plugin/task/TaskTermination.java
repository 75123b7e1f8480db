package com.qihoo.gamecenter.sdk.login.plugin.task;

/**
 * 登录任务的结束：收到登录服务的应答（JSON 文本；网络失败时为 null）
 */
public interface TaskTermination {

	void onTaskTerminated(String result);
}
