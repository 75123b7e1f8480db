package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @Descuser: 接口
 */

interface Api {
    /**
     * 上报角色信息
     *
     * @param activity
     * @param data
     */
    void gameRole(Activity activity, GoatRole data, HashMap<String, String> channelInfo);

    /**
     * 支付
     *
     * @param activity
     * @param data
     * @param goatIDispatcher
     */
    void pay(Activity activity, GoatPay data, GoatIDispatcher<JsonObject> goatIDispatcher);

    /**
     * 退出
     *
     * @param activity
     * @param goatIDispatcher
     */
    void exitGame(final Activity activity, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 退出登录
     *
     * @param activity
     * @param goatIDispatcher
     */
    void logout(final Activity activity, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 跳转应用商店
     *
     * @param activity
     */
    void gotoMarket(final Activity activity);

    /**
     * 客服
     *
     * @param activity
     */
    void showCs(final Activity activity, GoatRole role);

    /**
     * 设置监听
     *
     * @param listener
     */
    void setGoatListener(GoatListener listener);

    /**
     * 显示浮标
     *
     * @param activity
     */
    void showFloatWindow(Activity activity);

    /**
     * 移除浮标
     */
    void dismissFloatWindow(Activity activity);


    /**
     * 登陆
     * @param activity
     * @param goatIDispatcher
     */
    void quickLogin(Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher);

    /**
     * 统计
     * @param context
     * @param eventName
     */
    void trackEvent(Context context, String eventName);


    /**
     * 消耗订单
     * @param activity
     * @param goatIDispatcher
     */
    void apiConsumeOrders(Activity activity, GoatIDispatcher<None> goatIDispatcher);


    /**
     * 分享
     * @param activity
     * @param params 分享参数
     */
    void share(Activity activity, Map<String, Object> params);


    /**
     * 初始化
     *
     * @param application
     * @param goatEnv
     * @param goatActivityLifecycleCallbacks
     */
    void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks);


}
