package com.nortevan.open.interfaces;

import com.nortevan.bean.GoatUser;

/**
 * Game-side callbacks. GbApiImpl.exitGame calls exitGame on the listener held by
 * GoatIDispatcherManager, if one is set.
 */
public interface GoatListener {
    /**
     * 登录成功
     * @param goatUser 用户信息
     */
     void loginEvent(GoatUser goatUser);

    /**
     * 用户信息更新
     * @param goatUser 用户信息
     */
     void updateUserInfo(GoatUser goatUser);

    /**
     * 改变账号
     * @param goatUser 用户信息
     */
    void changeAccountEvent(GoatUser goatUser);

    /**
     * 用户注销
     */
     void logout();

    /**
     * 关闭游戏页面
     */
    void exitGame();
}
