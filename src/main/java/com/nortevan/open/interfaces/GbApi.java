package com.nortevan.open.interfaces;

import android.app.Activity;
import android.content.Context;

import com.nortevan.bean.GoatSku;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Combined entry point of the SDK: the account, store and tracking calls below plus the Api and
 * ActivityLifeCycle contracts. Network calls return nothing and report only through the
 * GoatIDispatcher they are given. getSkuLists is the one call that answers at once. The social
 * login and bind methods declared here take only a type. The implementing class also offers
 * overloads that add openId and accessToken. trackEvent takes a Context rather than an Activity,
 * so it can be called with no screen in front.
 */
public interface GbApi extends Api, ActivityLifeCycle {
    /**
     * 初始化Activity
     * @param activity Activity
     */
    void initActivity(Activity activity, List<String> permissionList);

    /**
     * 账号密码登录
     * @param activity activity
     * @param account 账号
     * @param password 密码
     * @param goatIDispatcher 回调接口
     */
    void apiLoginByAccount(Activity activity, String account, String password, GoatIDispatcher<GoatUser> goatIDispatcher);

    /**
     * 第三方社区登录
     * @param activity activity
     * @param goatIDispatcher 回调接口
     */
    void apiLoginBySocial(Activity activity, String type, GoatIDispatcher<GoatUser> goatIDispatcher);

    /**
     * 设置密码
     * @param activity activity
     * @param account 账号
     * @param verifyCode 验证码
     * @param password 密码
     * @param goatIDispatcher 回调接口
     */
    void apiResetPassword(Activity activity, String account, String verifyCode, String password, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 修改密码
     * @param activity activity
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param goatIDispatcher 回调接口
     */
    void apiChangePassword(Activity activity, String oldPassword, String newPassword, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 绑定账号
     * @param activity activity
     * @param account 账号
     * @param verifyCode 验证码
     * @param password 密码
     * @param goatIDispatcher 回调接口
     */
    void apiBindAccount(Activity activity, String account, String verifyCode, String password, GoatIDispatcher<GoatUser> goatIDispatcher);

    /**
     * 绑定第三方社区用户
     * @param activity activity
     * @param goatIDispatcher 回调接口
     */
    void apiBindSocial(Activity activity, String type, GoatIDispatcher<GoatUser> goatIDispatcher);

    /**
     * 发送验证码到邮箱
     * @param email 邮箱
     */
    void sendVerifyCode(Activity activity, String email, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 查询产品公告信息
     * @param activity activity
     * @param goatIDispatcher 回调接口
     */
    void apiAnnouncement(Activity activity, GoatIDispatcher<JsonArray> goatIDispatcher);

    /**
     * 查询红点信息
     * @param activity activity
     * @param goatIDispatcher 回调接口
     */
    void apiRedDot(Activity activity, GoatIDispatcher<JsonObject> goatIDispatcher);

    /**
     * 查询是否可以自动登录
     * @param activity activity
     * @param gameId 游戏ID
     * @param goatIDispatcher 回调接口
     */
    void apiLastLoginInfo(Activity activity, String gameId, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 获取本地支持支付的商品信息
     * @param activity activity
     * @return 商品信息
     */
    Map<String, GoatSku> getSkuLists(Activity activity);

    /**
     * 支持的商品列表
     * @param activity activity
     * @param skuIds 商品ID列表
     */
    void updateSkuLists(Activity activity, List<String> skuIds);

    /**
     * Track 游戏事件
     * @param activity activity
     * @param event 事件名称
     * @param map 事件参数
     */
    void trackEvent(@NotNull Context activity, @NotNull String event, HashMap<String, String> map);
}
