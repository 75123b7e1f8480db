package com.nortevan.open.interfaces;

import android.app.Activity;

import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;

/**
 * @Descuser: 中国版本
 */

public interface CnApi extends Api, ActivityLifeCycle{
    /**
     * 切换账号
     *
     * @param activity
     * @param goatIDispatcher
     */
    void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher);


    /**
     * 绑定手机
     *
     * @param activity
     * @param goatIDispatcher
     */
    void showVisitorCanBind(final Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher);


    /**
     * 实名认证
     *
     * @param activity
     * @param goatIDispatcher
     */
    void showPlayMustRealNameAuth(final Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher);


    /**
     * 强制绑定手机
     *
     * @param activity
     * @param goatIDispatcher
     */
    void showVisitorMustBind(final Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher);


    /**
     * 发送验证码
     *
     * @param activity
     * @param phone
     */
    void sendSms(final Activity activity,
                 final String phone,
                 final GoatIDispatcher<None> goatIDispatcher);


    /**
     * 绑定手机号
     *
     * @param activity
     * @param phone
     * @param code
     * @param goatIDispatcher
     */
    void bindPhone(final Activity activity,
                   final String phone,
                   final String code,
                   final GoatIDispatcher<GoatUser> goatIDispatcher);


    /**
     * 获取用户信息
     *
     * @param activity
     * @param goatIDispatcher
     */
    void getUserInfo(final Activity activity, GoatIDispatcher<GoatUserInfo> goatIDispatcher);


    /**
     * 显示框架--用户中心
     *
     * @param activity
     */
    void showUserCenter(Activity activity, GoatRole goatRole);


    /**
     * 论坛展示
     *
     * @param activity
     */
    void showBBS(Activity activity);



    /**
     * 初始化Activity
     *
     * @param activity
     * @param goatIDispatcher
     */
    void initActivity(final Activity activity, GoatIDispatcher<None> goatIDispatcher);
}
