package com.qihoo.gamecenter.sdk.common;

/**
 * 承载插件模块的界面：模块结束时把结果（JSON 文本）交给它回调给游戏
 */
public interface CallbackHost {

	void execCallback(String result);
}
