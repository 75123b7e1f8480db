package com.nortevan.base.view.webview;

/**
 * 网页（JS）发给游戏的事件
 */
public interface WebDispatcher {
	void gtEvent(String msg);
	
	void rechargeResult(String msg);
	
	void jsAskConsume(String msg);
}
