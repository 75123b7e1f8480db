/*
 * Abstract base for the China-region SDK that subclasses extend; it gives every interface method a
 * body, many of them empty. initApplication wires up the shared context, channel info, device
 * info, the HTTP client, the install report and the remote config, in that order. Activity hooks
 * keep ContextManager pointed at the current activity. Network operations wrap the caller's
 * dispatcher in GoatIDispatcherWithLoading, log a tracking event per outcome through the CN
 * plugin, and forward the result through GoatIDispatcherManager, which also holds the global
 * GoatListener used by exitGame and bindPhone.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.context.ContextManager;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.WebDispatcher;
import com.nortevan.base.view.webview.WebViewDialogManager;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.PluginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Descuser: 中国区基类实现
 */


public abstract class CnApiImpl implements CnApi, CnApplicationApi {
    /**
     * Region value sent with every SMS and phone-binding request; set once in the constructor and
     * never changed.
     */
    private final String cnRegion;

    public CnApiImpl() {
        this.cnRegion = "86";
    }

    /**
     * Application 初始化
     *
     * @param application                    application
     * @param goatEnv                        运行环境
     * @param goatActivityLifecycleCallbacks Activity生命周期回调
     */
    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        // Every step below receives this same application context; only Device.init is handed the
        // Application itself.
        final Context applicationContext = application.getApplicationContext();

        //设置上下文管理
        ContextManager.setApplicationContext(applicationContext);

        //设置渠道信息
        ChannelInfo.init(applicationContext);

        //设置设备信息
        Device.init(application, true);

        //网络逻辑
        GoatHttpApi.setTargetUnion();
        // The environment is passed by its enum name, e.g. GoatEnv.SANDBOX becomes "SANDBOX",
        // since GoatEnv does not override toString.
        GoatHttpApi.init(applicationContext, goatEnv.toString());
        // After the install report, the config fetch starts with the game key MetaData chooses for
        // this environment; the Cfg it returns is ignored here and read later through
        // ConfigStorage.
        LogManager.getInstance().uploadInstalls(applicationContext);

        //初始化配置
        ConfigStorage.initCfg(applicationContext, MetaData.getInstance(applicationContext).getGameKey(goatEnv));
    }

    /**
     * 初始化Activity
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void initActivity(final Activity activity, GoatIDispatcher<None> goatIDispatcher) {
        // Only registers the activity with ContextManager; the dispatcher argument is not invoked,
        // so callers get no completion callback from this base version.
        ContextManager.set(activity);
    }


    /**
     * 上报角色信息
     * @param activity
     * @param goatRole
     * @param channelInfo
     */
    @Override
    public void gameRole(Activity activity, GoatRole goatRole , HashMap<String, String> channelInfo) {
        // Server and role ids and names are read from goatRole; a success is only written to the
        // log, and channelInfo is not used.
        GoatHttpApi.gameRole(activity, goatRole.getGoatServerId(), goatRole.getGoatServerName(),  goatRole.getGoatRoleId(), goatRole.getGoatRoleName(),
                new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String message, None none) {
                        Log.i("GoatGames", "Game Role success");
                    }
                }
        );
    }

    /**
     * 退出
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void exitGame(final Activity activity, GoatIDispatcher<None> goatIDispatcher) {
        try {
            // The caller's dispatcher is told first, then the global listener if one is set; an
            // exception from either is caught and printed instead of reaching the caller.
            GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, "Exit Game", new None());
            if (GoatIDispatcherManager.getInstance().getGoatListener() != null) {
                GoatIDispatcherManager.getInstance().getGoatListener().exitGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op in this base class; showCs calls it when the customer-service page asks for
     * consumption.
     */
    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> goatIDispatcher){}


    /**
     * 设置监听
     *
     * @param listener
     */
    @Override
    public void setGoatListener(GoatListener listener) {
        // Stored in GoatIDispatcherManager so exitGame and bindPhone can reach the same listener
        // later.
        GoatIDispatcherManager.getInstance().setGoatListener(listener);
    }


    /**
     * 切换账号
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher){}

    /**
     * 绑定手机
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void showVisitorCanBind(final Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher){}


    /**
     * 实名认证
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void showPlayMustRealNameAuth(final Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher){}


    /**
     * 强制绑定手机
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void showVisitorMustBind(final Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher){}


    /**
     * activity onResume
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // onResume and onPause both point ContextManager at this activity, so it tracks whichever
        // activity last resumed or paused.
        ContextManager.set(activity);
    }


    /**
     * activity onPause
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        ContextManager.set(activity);

    }

    /**
     * activity onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the web view dialog manager, whatever the request
        // code.
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 跳转应用商店
     *
     * @param activity
     */
    @Override
    public void gotoMarket(Activity activity) {

    }


    /**
     * 退出登录
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void logout(final Activity activity, GoatIDispatcher<None> goatIDispatcher) {
        // Wrapped in GoatIDispatcherWithLoading with this activity, as the other network calls
        // here are; the caller's dispatcher is handed to the wrapper unchanged.
        GoatHttpApi.logout(activity, new GoatIDispatcherWithLoading<None>(activity, goatIDispatcher));
    }


    /**
     * 客服
     *
     * @param activity
     * @param role
     */
    @Override
    public void showCs(Activity activity, GoatRole role) {
        // Of the three web callbacks only jsAskConsume acts; gtEvent and rechargeResult ignore
        // their content.
        WebDispatcher webDispatcher = new WebDispatcher() {
            @Override
            public void gtEvent(String event) {

            }

            @Override
            public void rechargeResult(String content) {

            }

            @Override
            public void jsAskConsume(String content) {
                // Passes a null dispatcher, so whatever apiConsumeOrders does reports to no
                // caller.
                apiConsumeOrders(activity, null);
            }
        };
        WebViewDialogManager.getInstance().openCs(activity, role, webDispatcher);
    }


    /**
     * 显示浮标
     *
     * @param activity
     */
    @Override
    public void showFloatWindow(Activity activity) {

    }

    /**
     * 移除浮标
     *
     * @param activity
     */
    @Override
    public void dismissFloatWindow(Activity activity) {

    }




    /**
     * 论坛展示
     *
     * @param activity
     */
    @Override
    public void showBBS(Activity activity) {

    }

    /**
     * 显示框架--用户中心
     *
     * @param activity
     */
    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {

    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param goatIDispatcher
     */
    @Override
    public void getUserInfo(final Activity activity, final GoatIDispatcher<GoatUserInfo> goatIDispatcher) {
        // The inner callback relays success, failure and error unchanged to goatIDispatcher
        // through GoatIDispatcherManager; unlike sendSms and bindPhone, no tracking event is
        // logged and the listener is not told.
        GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<GoatUserInfo>(activity, new GoatIDispatcherCallback<GoatUserInfo>() {
            @Override
            public void onSuccess(String message, GoatUserInfo data) {
                GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, message, data);
            }

            @Override
            public void onFailure(int code, String message) {
                GoatIDispatcherManager.getInstance().onFailure(goatIDispatcher, code, message);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(goatIDispatcher, e);
            }
        }));
    }


    /**
     * 发送验证码
     *
     * @param activity
     * @param phone
     */
    @Override
    public void sendSms(final Activity activity,
                        final String phone,
                        final GoatIDispatcher<None> goatIDispatcher) {
        // The request carries cnRegion and the given phone number; each outcome logs a tracking
        // event through the CN plugin before the result is forwarded to the caller.
        GoatHttpApi.sendSms(activity, cnRegion, phone, "", new GoatIDispatcherWithLoading<None>(activity,
                new GoatIDispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String message, None none) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_success");
                        GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, message, none);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure and error log the same event name, so the tracked data cannot
                        // tell them apart.
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                        GoatIDispatcherManager.getInstance().onFailure(goatIDispatcher, code, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                        GoatIDispatcherManager.getInstance().onError(goatIDispatcher, e);
                    }
                }));
    }


    /**
     * 绑定手机号
     *
     * @param activity
     * @param phone
     * @param code
     * @param goatIDispatcher
     */
    @Override
    public void bindPhone(final Activity activity,
                          final String phone,
                          final String code,
                          final GoatIDispatcher<GoatUser> goatIDispatcher) {
        // Sends the region, phone and the received code; the result type is GoatUser, which
        // success hands on to both the caller and the listener.
        GoatHttpApi.bindPhone(activity, cnRegion, phone, code, new GoatIDispatcherWithLoading<GoatUser>(activity,
                new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String message, GoatUser data) {
                        // Order on success: log the event, notify the caller, then pass the
                        // returned user to the global listener's updateUserInfo if a listener is
                        // set.
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_success");
                        GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, message, data);
                        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                        if (goatListener != null) {
                            goatListener.updateUserInfo(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure and error log different event names, unlike sendSms, so tracked
                        // data separates server rejections from exceptions.
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_failed");
                        GoatIDispatcherManager.getInstance().onFailure(goatIDispatcher, code, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_error");
                        GoatIDispatcherManager.getInstance().onError(goatIDispatcher, e);
                    }
                }));
    }


    /**
     * activity onCreate
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Activity更新配置
     *
     * @param activity
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }


    /**
     * activity onDestroy
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * activity onBackPressed
     *
     * @param activity
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    /**
     * 处理其他切换用户
     *
     * @param activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * 处理申请权限回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 窗口焦点改变
     *
     * @param activity
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * activity onStop
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {

    }

    /**
     * activity onStart
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {

    }

    /**
     * activity onRestart
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {

    }


    /**
     * activity onSaveInstanceState
     *
     * @param activity
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * activity onKeyDown
     * @param activity
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {

        // Returns false so the key event is not reported as consumed by this base class.
        return false;
    }

    /**
     * SDK统计
     *
     * @param context
     * @param eventName
     */
    @Override
    public void trackEvent(Context context, String eventName) {

    }





    /**
     * APPLICATION Attach所有实现类初始化调用
     *
     * @param application
     */
    @Override
    public void channelAttachBaseContext(Application application) {

    }

    /**
     * APPLICATION OnCreate所有实现类初始化调用
     */
    @Override
    public void channelOnCreate() {}



    /**
     * APPLICATION OnTerminate所有实现类初始化调用
     */
    @Override
    public void channelOnTerminate(){}

    /**
     * APPLICATION onConfigurationChanged所有实现类初始化调用
     * @param newConfig
     */
    @Override
    public void channelOnConfigurationChanged(Configuration newConfig){}


    /**
     * 分享
     * @param activity
     * @param params
     */
    @Override
    public void share(Activity activity, Map<String, Object> params){

    }

}
