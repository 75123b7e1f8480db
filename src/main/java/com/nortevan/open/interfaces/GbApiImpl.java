/*
 * Provides the shared base behaviour behind GbApi: process setup, login with a fallback to visitor
 * login, account and password requests, store and support-page helpers, and Activity lifecycle
 * hooks. Most request methods wrap the caller's GoatIDispatcher in a GoatIDispatcherWithLoading
 * bound to the Activity and pass it to the matching static GoatHttpApi call. quickLogin and the
 * private visitorLogin put their own callbacks in between, which track register events through the
 * plugin dispatcher and retry the visitor request. initApplication stores the application context
 * and sets up device, network and config, while initActivity, onResume and onPause keep
 * ContextManager pointed at the current Activity. Many methods have empty bodies, and because the
 * class is abstract, subclasses can override them.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.WebDispatcher;
import com.nortevan.base.view.webview.WebViewDialogManager;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatSku;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.PluginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GbApiImpl implements GbApi {
    /**
     * Counts consecutive failed visitor-login attempts. It is a field rather than a local so that
     * the count carries across the retries visitorLogin starts from its own callbacks. It is
     * shared by every login flow on this instance and is reset to 0 on success and when a failure
     * is finally reported.
     */
    protected int curRetryTimes = 0;
    /**
     * Limit for curRetryTimes. Starting from 0, the counts 1, 2 and 3 each trigger a retry and the
     * count 4 gives up. One visitorLogin call therefore makes at most four requests before the
     * caller sees the failure.
     */
    protected int maxRetryTimes = 3;

    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks hlyActivityLifecycleCallbacks) {
        //进程启动、业务需要初始化上下文
        Context context = application.getApplicationContext();
        // The application-scoped context is stored here, not an Activity, so it stays valid as
        // Activities come and go.
        ContextManager.setApplicationContext(context);
        //初始化设备
        Device.init(application, false);
        //初始化网络
        GoatHttpApi.init(context, goatEnv.toString());

        //上传安装事件
        LogManager.getInstance().uploadInstalls(context);
        // The game key is chosen per GoatEnv, so the config loaded by initCfg matches the
        // environment given to GoatHttpApi.init.
        String gameKey = MetaData.getInstance(context).getGameKey(goatEnv);
        ConfigStorage.initCfg(context, gameKey);
    }

    /**
     * permissionList is not used here; the only effect is recording the Activity in
     * ContextManager.
     */
    @Override
    public void initActivity(Activity activity, List<String> permissionList) {
        //更新引用
        ContextManager.set(activity);
    }

    @Override
    public void quickLogin(Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher) {
        // With a stored user, a token login is tried first. With no stored user, or when that
        // request fails or errors, the flow falls back to visitorLogin, so the caller gets the
        // visitor result instead of the token failure.
        if (AccessUserStorage.exist(activity)) {
            GoatIDispatcherCallback<GoatUser> callback = new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String msg, GoatUser obj) {
                    // isCreate marks a newly created account; the register event is tracked before
                    // success is passed on.
                    if (obj.isCreate()) {
                        PluginManager.getInstance().getGbPluginIDispatcher().trackRegisterEvent(activity, obj);
                    }
                    GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, msg, obj);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The code and message of the token failure are dropped here; only the visitor
                    // login's outcome reaches the caller.
                    visitorLogin(activity, goatIDispatcher);
                }

                @Override
                public void onError(Exception e) {
                    visitorLogin(activity, goatIDispatcher);
                }
            };

            //存在用户信息
            GoatHttpApi.accessToken(activity, new GoatIDispatcherWithLoading<GoatUser>(activity, callback));
        } else {
            visitorLogin(activity, goatIDispatcher);
        }
    }

    /**
     * 免密登录
     * @param activity activity
     */
    private void visitorLogin(Activity activity, GoatIDispatcher<GoatUser> goatIDispatcher) {
        // Each attempt builds a new loading wrapper and callback. A retry is started from inside
        // the previous attempt's failure callback.
        GoatHttpApi.visitor(activity, new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser body) {
                curRetryTimes = 0;
                if (body.isCreate()) {
                    PluginManager.getInstance().getGbPluginIDispatcher().trackRegisterEvent(activity, body);
                }
                GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, message, body);
            }

            @Override
            public void onFailure(int code, String desc) {
                // For example, on the second consecutive failure the count goes from 1 to 2, which
                // is not above 3, so another attempt starts.
                curRetryTimes += 1;
                if (curRetryTimes > maxRetryTimes) {
                    curRetryTimes = 0;
                    GoatIDispatcherManager.getInstance().onFailure(goatIDispatcher, code, desc);
                }else {
                    //递归
                    visitorLogin(activity, goatIDispatcher);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors share the counter with failures, so a mix of both counts toward the same
                // limit. When the limit is passed, the last exception goes to the caller.
                curRetryTimes += 1;
                if (curRetryTimes > maxRetryTimes) {
                    curRetryTimes = 0;
                    GoatIDispatcherManager.getInstance().onError(goatIDispatcher, e);
                } else {
                    //递归
                    visitorLogin(activity, goatIDispatcher);
                }
            }
        }));
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> goatIDispatcher) {
        GoatHttpApi.logout(activity, new GoatIDispatcherWithLoading<None>(activity, goatIDispatcher));
    }

    @Override
    public void apiLoginByAccount(Activity activity, String account, String password, GoatIDispatcher<GoatUser> goatIDispatcher) {
        GoatHttpApi.login(activity, account, password, new GoatIDispatcherWithLoading<GoatUser>(activity, goatIDispatcher));
    }

    /**
     * This is not an override; the interface's two-argument form further down is empty here. Note
     * that type moves to last place in the social call, after openId and accessToken.
     */
    public void apiLoginBySocial(Activity activity, String type, String openId, String accessToken, GoatIDispatcher<GoatUser> goatIDispatcher) {
        GoatHttpApi.social(activity, openId, accessToken, type, new GoatIDispatcherWithLoading<GoatUser>(activity, goatIDispatcher));
    }

    @Override
    public void apiResetPassword(Activity activity, String account, String verifyCode, String password, GoatIDispatcher<None> goatIDispatcher) {
        GoatHttpApi.resetPassword(activity, account, verifyCode, password, new GoatIDispatcherWithLoading<None>(activity, goatIDispatcher));
    }

    @Override
    public void apiChangePassword(Activity activity, String oldPassword, String newPassword, GoatIDispatcher<None> goatIDispatcher) {
        GoatHttpApi.changePassword(activity, oldPassword, newPassword, new GoatIDispatcherWithLoading<None>(activity, goatIDispatcher));
    }

    @Override
    public void apiBindAccount(Activity activity, String account, String verifyCode, String password, GoatIDispatcher<GoatUser> goatIDispatcher) {
        GoatHttpApi.bindAccount(activity, account, verifyCode, password, new GoatIDispatcherWithLoading<>(activity, goatIDispatcher));
    }

    /**
     * Like the social login overload, this is not an override, and type is passed last to
     * bindSocial.
     */
    public void apiBindSocial(Activity activity, String type, String openId, String accessToken, GoatIDispatcher<GoatUser> goatIDispatcher) {
        GoatHttpApi.bindSocial(activity, openId, accessToken, type, new GoatIDispatcherWithLoading<>(activity, goatIDispatcher));
    }

    @Override
    public void sendVerifyCode(Activity activity, String email, GoatIDispatcher<None> goatIDispatcher) {
        GoatHttpApi.sendEmail(activity, email, new GoatIDispatcherWithLoading<None>(activity, goatIDispatcher));
    }

    @Override
    public void apiAnnouncement(Activity activity, GoatIDispatcher<JsonArray> goatIDispatcher) {
        GoatHttpApi.announcement(activity, new GoatIDispatcherWithLoading<JsonArray>(activity, goatIDispatcher));
    }

    @Override
    public void apiRedDot(Activity activity, GoatIDispatcher<JsonObject> goatIDispatcher) {
        GoatHttpApi.redDots(activity, new GoatIDispatcherWithLoading<>(activity, goatIDispatcher));
    }

    @Override
    public void apiLastLoginInfo(Activity activity, String gameId, GoatIDispatcher<None> goatIDispatcher) {
        // Unlike the other requests, the caller's dispatcher is passed as is, with no loading
        // wrapper.
        GoatHttpApi.gameInfo(activity, gameId, goatIDispatcher);
    }

    @Override
    public void gameRole(Activity activity, GoatRole role, HashMap<String, String> stringMap) {
        //发送角色信息
        GoatHttpApi.gameRole(activity, role.getGoatServerId(), role.getGoatServerName(), role.getGoatRoleId(),
                role.getGoatRoleName(), new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String message, None object) {
                        Log.i("GoatGames", "Game Role success");
                    }
                });
    }

    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> goatIDispatcher) {
        try {
            // The caller is told of success before the listener's exitGame runs. Any exception
            // from either is caught and printed, so this method does not throw.
            GoatIDispatcherManager.getInstance().onSuccess(goatIDispatcher, "Exit Game", new None());
            if (GoatIDispatcherManager.getInstance().getGoatListener() != null) {
                GoatIDispatcherManager.getInstance().getGoatListener().exitGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCs(Activity activity, GoatRole role) {
        WebDispatcher dispatcher = new WebDispatcher() {
            @Override
            public void jsAskConsume(String msg) {
                // A page request to consume orders calls apiConsumeOrders with a null dispatcher,
                // so an override of that method receives null here.
                apiConsumeOrders(activity, null);
            }

            // Events and recharge results from the support page are ignored.
            @Override
            public void gtEvent(String jsonString) {

            }

            @Override
            public void rechargeResult(String result) {

            }

        };
        WebViewDialogManager.getInstance().openCs(activity, role, dispatcher);
    }

    @Override
    public void gotoMarket(Activity activity) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            // Limiting the intent to the Play Store package opens the store app directly.
            // resolveActivity returns null when no app handles it, and then the web URL is tried;
            // if nothing handles that either, no Activity is started.
            webIntent.setPackage("com.android.vending");
            webIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(webIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * skuIds are ignored here.
     */
    @Override
    public void updateSkuLists(Activity activity, List<String> skuIds) {
    }

    @Override
    public void apiBindSocial(Activity activity, String type, GoatIDispatcher<GoatUser> goatIDispatcher) {

    }

    @Override
    public Map<String, GoatSku> getSkuLists(Activity activity) {
        // Returns a new empty map on each call, so no products are listed unless a subclass
        // overrides this.
        return new HashMap<>(0);
    }

    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> goatIDispatcher) {

    }

    @Override
    public void apiLoginBySocial(Activity activity, String type, GoatIDispatcher<GoatUser> goatIDispatcher) {

    }

    @Override
    public void dismissFloatWindow(Activity activity) {

    }

    @Override
    public void showFloatWindow(Activity activity) {

    }

    /**
     * Event tracking has no effect in this class, with or without a parameter map.
     */
    @Override
    public void trackEvent(Context activity, String event) {

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Results are forwarded without checking the request code, so WebViewDialogManager decides
        // which results it acts on.
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume(Activity activity) {
        //更新引用激活状态
        ContextManager.set(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        //更新Activity引用
        ContextManager.set(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed, so normal key handling goes on.
        return false;
    }

    @Override
    public void trackEvent(Context activity, String event, HashMap<String, String> map) {

    }


    @Override
    public void share(Activity activity, Map<String, Object> info) {
    }

    /**
     * The listener is not stored here; exitGame reads the one held by GoatIDispatcherManager.
     */
    @Override
    public void setGoatListener(GoatListener listener) {
    }
}
