/*
 * Singleton entry point the game calls: it implements CnApi by passing almost every call to the
 * GoatApi singleton. Install, activity setup, login, role, event and some lifecycle calls also
 * feed the plugin dispatcher held by PluginManager. initApplication has to come first, because it
 * installs the PluginCallback that the plugin-facing methods read back through PluginManager.
 * initActivity comes next, and it settles the runtime permission request before any activity setup
 * runs. The lifecycle and input methods add no logic of their own and mirror the host activity's
 * callbacks.
 */
package com.nortevan.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.permission.OnPermission;
import com.nortevan.base.phone.Device;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApi;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.plugin.PluginCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoatSDK implements CnApi {
    /**
     * Created lazily by getInstance; GoatSDK keeps no per-call state, so its methods only route
     * calls to GoatApi and the plugin dispatcher.
     */
    private static GoatSDK INSTANCE = null;
    /**
     * Request code attached to the permission results that doInitActivity builds itself; in this
     * class it is never used for a real system request.
     */
    private final int REQUEST_CODE = 984;

    private GoatSDK() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists, and the second test
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static GoatSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 游戏接入第一步
     *
     * @param context context
     */
    public void initApplication(Application context, GoatEnv goatEnv) {
        // Same as the three-argument form with no lifecycle callbacks, so null reaches both the
        // plugin dispatcher and GoatApi.
        initApplication(context, goatEnv, null);
    }

    /**
     * 游戏接入第一步
     *
     * @param context                         context
     * @param goatEnv                         运行环境
     * @param goatActivityLifecycleCallbacks  回调函数
     */
    @Override
    public void initApplication(Application context, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        // Installs a fresh PluginCallback; later getCnPluginIDispatcher calls in this class expect
        // to find it, which is why this method must run before them. Plugins are set up before
        // GoatApi, with the same environment and callbacks.
        PluginManager.getInstance().setCnPluginIDispatcher(new PluginCallback());
        PluginManager.getInstance().getCnPluginIDispatcher().initApplication(context, goatEnv, goatActivityLifecycleCallbacks);
        GoatApi.getInstance().initApplication(context, goatEnv, goatActivityLifecycleCallbacks);
    }


    /**
     * 游戏接入第二步
     *
     * @param activity              activity
     * @param iDispatcherCallback   返回回调函数
     */
    @Override
    public void initActivity(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        // The array order matters: doInitActivity reuses it as the permissions argument, so index
        // i of grantResults always describes permissions[i].
        final String[] permissions = new String[3];
        permissions[0] = Manifest.permission.READ_PHONE_STATE;
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Runtime permissions exist only from API 23 (VERSION_CODES.M); on older releases
        // install-time grants apply, so setup goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!GoatPermissions.isHasPermission(activity, permissions)) {
                GoatPermissions.with(activity)
                        .constantRequest()
                        .permission(permissions).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // This branch continues only when all is true; a partial grant does
                        // nothing here.
                        if (all) {
                            doInitActivity(activity, iDispatcherCallback, permissions);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // A denial does not block the SDK: setup proceeds, and doInitActivity
                        // reports the denied entries to the plugins as PERMISSION_DENIED.
                        doInitActivity(activity, iDispatcherCallback, permissions);
                    }
                });
            } else {
                doInitActivity(activity, iDispatcherCallback, permissions);
            }
        } else {
            doInitActivity(activity, iDispatcherCallback, permissions);
        }
    }

    /**
     * Shared tail of every initActivity path: it calls Device.setIMEI, reports the current
     * permission state to the plugins, sets up the plugin side for this activity, and only then
     * hands off to GoatApi, the one step that receives the caller's callback.
     */
    private void doInitActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback, String[] permissions) {
        Device.setIMEI(activity);
        // Results are rebuilt from the live state rather than taken from the request callback, so
        // every path, including older Android and already-granted cases, yields a full array.
        // Example: phone state granted and both storage permissions denied gives
        // [PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED], that is [0, -1, -1].
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = GoatPermissions.isHasPermission(activity, permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The plugins receive this as if it were a system result for REQUEST_CODE;
        // onRequestPermissionsResult below forwards real results to GoatApi only.
        PluginManager.getInstance().getCnPluginIDispatcher().onRequestPermissionsResult(activity, REQUEST_CODE, permissions, grantResults);
        PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);
        GoatApi.getInstance().initActivity(activity, iDispatcherCallback);
    }


    /**
     * This hook and the next three pass straight through to GoatApi without touching the plugin
     * dispatcher.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        GoatApi.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        GoatApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GoatApi.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Plugins get no share of real permission results; theirs come from doInitActivity.
        GoatApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 快捷（一键）登录
     *
     * @param activity               activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void quickLogin(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // Wraps the caller's callback so a successful login first gives the user id to the
        // plugins; every outcome is then delivered through GoatIDispatcherManager rather than by
        // calling iDispatcherCallback directly.
        GoatApi.getInstance().quickLogin(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser goatUser) {
                // Runs before the caller hears of success, so plugins already carry the user id
                // when the game reacts. goatUser is dereferenced here, so a success carrying a
                // null user throws before the caller is notified.
                PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, goatUser.getUserId());
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, message, goatUser);
            }

            @Override
            public void onFailure(int code, String message) {
                // Failures and errors bypass the plugins and reach the caller unchanged.
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, message);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, e);
            }
        });
    }

    /**
     * 支付
     *
     * @param activity       activity
     * @param pay            支付参数
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void pay(Activity activity, GoatPay pay, GoatIDispatcher<JsonObject> iDispatcherCallback) {
        // Payment goes to GoatApi alone; this class never calls the plugin dispatcher's
        // trackRevenueEvent.
        GoatApi.getInstance().pay(activity, pay, iDispatcherCallback);
    }

    /**
     * 消费
     * @param activity
     * @param iDispatcherCallback
     */
    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().apiConsumeOrders(activity, iDispatcherCallback);
    }

    /**
     * 注销
     *
     * @param activity         activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void logout(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().logout(activity, iDispatcherCallback);
    }

    /**
     * 退出游戏
     *
     * @param activity         activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().exitGame(activity, iDispatcherCallback);
    }

    /**
     * 游戏角色
     *
     * @param activity       activity
     * @param goatRole      角色
     * @param map            附加参数
     */
    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> map) {
        // GoatApi gets the role first, with the extra map; the plugins get only the role, and act
        // on it just when it is a newly created one.
        GoatApi.getInstance().gameRole(activity, goatRole, map);
        PluginManager.getInstance().getCnPluginIDispatcher().submitGameRole(activity, goatRole);
    }

    /**
     * 打点
     *
     * @param context    context
     * @param eventName  事件名称
     */
    @Override
    public void trackEvent(Context context, String eventName) {
        // Plugins get the event name before GoatApi does.
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(context, eventName);
        GoatApi.getInstance().trackEvent(context, eventName);
    }

    /**
     * 切换账号
     *
     * @param activity       activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // The account, binding and real-name screens below hand GoatApi the caller's callback
        // unchanged, unlike quickLogin, so a user returned from them is never passed to the
        // plugins' setUniqueId by this class.
        GoatApi.getInstance().showChangeAccount(activity, iDispatcherCallback);
    }

    /**
     * 游客强制绑定
     *
     * @param activity       activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void showVisitorMustBind(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showVisitorMustBind(activity, iDispatcherCallback);
    }

    /**
     * 游客选择绑定
     *
     * @param activity       activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void showVisitorCanBind(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showVisitorCanBind(activity, iDispatcherCallback);
    }

    /**
     * 实名认证
     *
     * @param activity       activity
     * @param iDispatcherCallback    返回回调函数
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showPlayMustRealNameAuth(activity, iDispatcherCallback);
    }

    /**
     * 显示一个小浮窗
     *
     * @param activity activity
     */
    @Override
    public void showFloatWindow(Activity activity) {
        GoatApi.getInstance().showFloatWindow(activity);
    }

    /**
     * 删除浮窗
     *
     * @param activity activity
     */
    @Override
    public void dismissFloatWindow(Activity activity) {
        GoatApi.getInstance().dismissFloatWindow(activity);
    }

    /**
     * 打开对应角色的客服
     *
     * @param activity     activity
     * @param gameRole     角色
     */
    @Override
    public void showCs(Activity activity, GoatRole gameRole) {
        GoatApi.getInstance().showCs(activity, gameRole);
    }

    /**
     * 打开论坛
     *
     * @param activity      activity
     */
    @Override
    public void showBBS(Activity activity) {
        GoatApi.getInstance().showBBS(activity);
    }

    /**
     * 分享
     *
     * @param activity      activity
     * @param configs
     */
    @Override
    public void share(Activity activity, Map<String, Object> configs) {
        GoatApi.getInstance().share(activity, configs);
    }

    @Override
    public void setGoatListener(GoatListener goatListener) {
        // The listener is registered in two places: GoatIDispatcherManager, which delivers the
        // quickLogin results above, and GoatApi.
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
        GoatApi.getInstance().setGoatListener(goatListener);
    }

    /**
     * 跳转到应用商店
     *
     * @param activity      activity
     */
    @Override
    public void gotoMarket(Activity activity) {
        GoatApi.getInstance().gotoMarket(activity);
    }

    /**
     * 用户中心
     *
     * @param activity      activity
     * @param gameRole     角色
     */
    @Override
    public void showUserCenter(Activity activity, GoatRole gameRole) {
        GoatApi.getInstance().showUserCenter(activity, gameRole);
    }

    /**
     * 获取用户信息
     *
     * @param activity      activity
     * @param iDispatcherCallback      返回回调函数
     */
    @Override
    public void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> iDispatcherCallback) {
        GoatApi.getInstance().getUserInfo(activity, iDispatcherCallback);
    }

    /**
     * 主动发送验证码
     * @param activity
     * @param phone
     * @param iDispatcherCallback
     */
    @Override
    public void sendSms(Activity activity, String phone, GoatIDispatcher<None> iDispatcherCallback){
        // phone and smsCode are passed on as given; this class does not check them.
        GoatApi.getInstance().sendSms(activity, phone, iDispatcherCallback);
    }

    /**
     * 主动绑定手机
     * @param activity
     * @param phone
     * @param smsCode
     * @param iDispatcherCallback
     */
    @Override
    public void bindPhone(Activity activity, String phone, String smsCode, GoatIDispatcher<GoatUser> iDispatcherCallback){
        GoatApi.getInstance().bindPhone(activity, phone, smsCode, iDispatcherCallback);
    }

    /**
     * activity生命周期
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Of the lifecycle hooks, onCreate, onStart, onStop, onRestart, onNewIntent and
        // onBackPressed go to GoatApi only; onResume, onPause, onDestroy and onActivityResult
        // reach the plugin dispatcher first, then GoatApi.
        GoatApi.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        GoatApi.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onResume(activity);
        GoatApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onPause(activity);
        GoatApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GoatApi.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        GoatApi.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onDestroy(activity);
        GoatApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        GoatApi.getInstance().onNewIntent(activity, newIntent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        GoatApi.getInstance().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PluginManager.getInstance().getCnPluginIDispatcher().onActivityResult(activity, requestCode, resultCode, data);
        GoatApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returns GoatApi's answer unchanged, so the host can pass it back from its own onKeyDown.
        return GoatApi.getInstance().onKeyDown(activity, keyCode, event);
    }
}
