/*
 * Connects the game-facing GoatApi calls to the channel SDK through QihooCaller and Matrix, and to
 * the backend through GoatHttpApi. One lazily created instance keeps the GoatEnv from
 * initApplication, which initActivity later hands to the SDK. Login, account switch and SDK-driven
 * login all end in buildLoginCallback, which swaps the SDK access token for a GoatUser via the
 * backend and answers the caller's dispatcher. Payment first creates a backend order and then
 * feeds the returned data to the SDK pay screen, while activity lifecycle calls are relayed to
 * Matrix.
 */
package com.nortevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.ProgressHUD;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApiImpl;
import com.nortevan.sdk.billing.GoatQihooPayInfo;
import com.nortevan.sdk.billing.QihooPayInfo;
import com.nortevan.sdk.callback.QihooCallback;
import com.nortevan.sdk.callback.QihooPluginCallback;
import com.nortevan.sdk.utils.QihooCaller;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.HashMap;

public class GoatApi extends CnApiImpl {

    private static GoatApi INSTANCE;

    //360sdk env
    private GoatEnv goatEnv;

    /**
     * Result string that the real-name and payment SDK callbacks are compared against; any other
     * value counts as failure.
     */
    private final String SUCCESS = "0";

    private GoatApi() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each building one.
     */
    public static GoatApi getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatApi();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initApplication(final Application application, final GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        super.initApplication(application, goatEnv, goatActivityLifecycleCallbacks);
        // Matrix gets the Application here, before any activity-level SDK call.
        Matrix.initInApplication(application);
        // initActivity passes this field to QihooCaller.initSdk, so initApplication has to run
        // first.
        this.goatEnv = goatEnv;
    }

    /**
     * Initializes the base class, then starts the SDK, which reports back through doneWithParams
     * with a numeric code string.
     */
    @Override
    public void initActivity(final Activity activity, final GoatIDispatcher<None> mIDispatcherCallback) {
        super.initActivity(activity, mIDispatcherCallback);
        QihooCaller.initSdk(activity, goatEnv, new QihooPluginCallback() {
            @Override
            public void doneWithParams(String code, String result) {
                // Every code, the init-complete one included, is dropped when no global listener
                // is set, so mIDispatcherCallback hears of init success only if a listener was
                // registered first.
                if (GoatIDispatcherManager.getInstance().getGoatListener() != null) {
                    // The code is parsed as a decimal integer; codes other than the three cases
                    // below do nothing.
                    switch (Integer.parseInt(code)) {
                        case 258:   //切换账号
                            // The new user goes to the listener's changeAccountEvent; failures and
                            // errors are not passed on.
                            showChangeAccount(activity, new GoatIDispatcherCallback<GoatUser>() {
                                @Override
                                public void onSuccess(String s, GoatUser o) {
                                    GoatIDispatcherManager.getInstance().getGoatListener().changeAccountEvent(o);
                                }

                                @Override
                                public void onFailure(int i, String s) {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            break;
                        case 2092:        //初始化回调
                            // Answers the dispatcher given to initActivity, with no payload.
                            GoatIDispatcherManager.getInstance().onSuccess(mIDispatcherCallback, "初始化成功", null);
                            break;
                        // The SDK supplies the login result itself; it goes through the same
                        // backend token exchange as quickLogin, a GoatUser is pushed to the
                        // listener's loginEvent, and failures are dropped.
                        case 257:       //自定义拉起登录的回调
                            //builtin:call login service api
                            QihooCaller.getLoginResult(activity, buildLoginCallback(activity, new GoatIDispatcherCallback<GoatUser>() {
                                @Override
                                public void onSuccess(String s, GoatUser o) {
                                    GoatIDispatcherManager.getInstance().getGoatListener().loginEvent(o);
                                }

                                @Override
                                public void onFailure(int i, String s) {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            }), result);
                            break;
                    }
                }
            }
        });
    }

    /**
     * A cancelled switch clears the stored user and reopens the switch screen, so this repeats
     * until the player picks an account; any other result is treated as an access token and
     * exchanged via buildLoginCallback.
     */
    @Override
    public void showChangeAccount(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        QihooCaller.doSdkSwitchAccount(activity, new QihooPluginCallback() {
            @Override
            public void done(String result) {
                if (QihooCaller.isCancelLogin(activity, result)) {
                    //切换账号取消登录的情况下clear现有账号之后重新弹出登录界面
                    AccessUserStorage.clear(activity);
                    showChangeAccount(activity, iDispatcherCallback);
                } else {
                    buildLoginCallback(activity, iDispatcherCallback).done(result);
                }
            }
        });
    }

    /**
     * When the stored user is already authenticated, success is reported at once without opening
     * the SDK screen.
     */
    @Override
    public void showPlayMustRealNameAuth(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        if (!AccessUserStorage.getAuthUser(activity).isAuthentication()) {
            QihooCaller.doOpenSdkRealName(activity, new QihooPluginCallback() {

                @Override
                public void done(String result) {
                    // On "0" the stored user is marked both authenticated and adult before being
                    // returned; any other result reports failure -1 and leaves the flags as they
                    // were.
                    if (SUCCESS.equals(result)) {
                        AccessUserStorage.getAuthUser(activity).setAuthentication(true);
                        AccessUserStorage.getAuthUser(activity).setAdult(true);
                        GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, "实名认证成功", AccessUserStorage.getAuthUser(activity));
                    } else {
                        GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, -1, "实名认证失败");
                    }
                }
            });
        } else {
            GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, "实名认证成功", AccessUserStorage.getAuthUser(activity));
        }
    }

    /**
     * Logs in through the SDK once QihooCaller is ready, otherwise retries every 5000 ms with no
     * limit on attempts. The HUD is dismissed first so the initializing indicator from an earlier
     * attempt does not stay up: not ready at 0 ms shows it, the retry at 5000 ms dismisses it and,
     * if ready, starts doSdkLogin, else shows it again and waits another 5000 ms.
     */
    @Override
    public void quickLogin(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        ProgressHUD.dismiss(activity);
        if (QihooCaller.isReady()) {
            QihooCaller.doSdkLogin(activity, buildLoginCallback(activity, iDispatcherCallback));
        } else {
            ProgressHUD.show(activity, "初始化中...");
            //未初始化完成时5秒后重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            quickLogin(activity, iDispatcherCallback);
                        }
                    });
                }
            }, 5000);
        }
    }

    /**
     * Only the backend order's success response drives the SDK payment; the caller gets success
     * with an empty JsonObject only when the SDK then returns "0", and failure -1 otherwise.
     */
    @Override
    public void pay(final Activity activity, GoatPay goatPay, final GoatIDispatcher<JsonObject> iDispatcherCallback) {
        String PLATFORM = MetaData.getInstance(activity).getValue("GOAT_PLATFORM");
        GoatHttpApi.createOrder(activity, goatPay.getSkuId(), goatPay.getAmount(), goatPay.getCurrency(), goatPay.getServerId(), goatPay.getServerName()
                , goatPay.getRoleId(), goatPay.getRoleName(), goatPay.getCpOrderId(), goatPay.getExt(),
                PLATFORM, new GoatIDispatcherWithLoading<JsonObject>(activity, new GoatIDispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {

                        try {
                            Gson gson = new Gson();
                            // The response is mapped onto GoatQihooPayInfo, and its nested pay
                            // info is completed locally with the app key and private key from
                            // meta-data and the app name from Device.
                            QihooPayInfo qihooPayInfo = gson.fromJson(jsonObject,
                                    GoatQihooPayInfo.class).getQihooPayInfo();
                            qihooPayInfo.setAppKey(MetaData.getInstance(activity).getValue("QHOPENSDK_APPKEY"));
                            qihooPayInfo.setAppName(Device.get(Device.Info.APP_NAME));
                            qihooPayInfo.setPrivateKey(MetaData.getInstance(activity).getValue("QHOPENSDK_PRIVATEKEY"));
                            QihooCaller.doSdkPay(activity, 1025, qihooPayInfo, new QihooPluginCallback() {
                                @Override
                                public void done(String result) {
                                    if (SUCCESS.equals(result)) {
                                        GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, "支付成功", new JsonObject());
                                    } else {
                                        GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, -1, "支付失败");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while parsing or starting the SDK pay, such as a
                            // response lacking the nested pay info, shows a toast and reports
                            // failure -1.
                            e.printStackTrace();
                            Toast.makeText(activity, "Create Order Failure", Toast.LENGTH_LONG).show();
                            GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, -1, "Create Order Failure");
                        }
                    }
                }));
    }

    /**
     * The backend logout follows whatever result the SDK logout returns, and it is the backend
     * call that answers the caller.
     */
    @Override
    public void logout(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        QihooCaller.doSdkLogout(activity, new QihooPluginCallback() {
            @Override
            public void done(String result) {
                GoatHttpApi.logout(activity, new GoatIDispatcherWithLoading<>(activity, iDispatcherCallback));
            }
        });
    }

    /**
     * Once the SDK quit flow calls back, with any result, the base exitGame runs with the same
     * dispatcher.
     */
    @Override
    public void exitGame(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        QihooCaller.doSdkQuit(activity, new QihooPluginCallback() {
            @Override
            public void done(String result) {
                GoatApi.super.exitGame(activity, iDispatcherCallback);
            }
        });
    }

    @Override
    public void gameRole(final Activity activity, GoatRole goatRole, HashMap<String, String> channelInfo) {
        super.gameRole(activity, goatRole, channelInfo);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final String type;
        // Select-server and enter-game both send "enterServer", and any unlisted type sends an
        // empty string.
        switch (goatRole.getGoatEnterType()) {
            case GoatRole.TYPE_LEVEL_UP:
                type = "levelUp";
                break;
            case GoatRole.TYPE_CREATE_ROLE:
                type = "createRole";
                break;
            case GoatRole.TYPE_SELECT_SERVER:
            case GoatRole.TYPE_ENTER_GAME:
                type = "enterServer";
                break;
            case GoatRole.TYPE_EXIT_GAME:
                type = "exitServer";
                break;
            default:
                type = "";
                break;
        }
        // Each key below is put on every call; profession, power, balance and party role fields
        // always carry the fixed values shown, and gender 1 sends "男", 2 sends "女", any other
        // value such as 0 sends "无".
        paramMap.put("type", type);
        //服务器id,无服填0
        paramMap.put("zoneid", goatRole.getGoatServerId());
        //服务器名称，无服填默认
        paramMap.put("zonename", goatRole.getGoatServerName());
        //角色id
        paramMap.put("roleid", goatRole.getGoatRoleId());
        //角色名称
        paramMap.put("rolename", goatRole.getGoatRoleName());
        //职业id，无职业填0
        paramMap.put("professionid", "0");
        //职业名称，无职业填“无”
        paramMap.put("profession", "无");
        //角色性别，无性别填“无”
        paramMap.put("gender", goatRole.getGoatGender() == 1 ? "男" : goatRole.getGoatGender() == 2 ? "女" : "无");
        //角色等级，无等级填0
        paramMap.put("rolelevel", String.valueOf(goatRole.getGoatRoleLevel()));
        //接入方战力参数，无战力填0
        paramMap.put("power", "0");
        //vip等级,无vip填0
        paramMap.put("vip", String.valueOf(goatRole.getGoatVipLevel()));
        //余额，无余额填0
        paramMap.put("balance", "0");
        //公会（帮派等）id，无公会填0
        paramMap.put("partyid", goatRole.getGoatPartyId());
        //公会（帮派等）名称，无公会填默认
        paramMap.put("partyname", goatRole.getGoatPartyName());
        //公会（帮派等）角色id，无公会角色填默认
        paramMap.put("partyroleid", "0");
        //公会（帮派等）角色名称，无公会角色填默认
        paramMap.put("partyrolename", "无");

        QihooCaller.doSdkGetUserInfoByCP(activity, paramMap);
    }

    /**
     * onStart, onStop, onRestart, onDestroy and onNewIntent only forward to Matrix without calling
     * the base class, whereas onResume, onPause and onActivityResult run the base class first.
     */
    @Override
    public void onStart(Activity activity) {
        Matrix.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Matrix.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Matrix.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Matrix.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Matrix.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Matrix.destroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Matrix.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Matrix.onActivityResult(activity, requestCode, resultCode, data);
    }

    //==========================================private method===========================================

    private QihooCallback buildLoginCallback(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcher) {
        // Shared login completion for quickLogin, showChangeAccount and the SDK-driven login: done
        // receives the SDK access token, doneWithParams a failure.
        return new QihooPluginCallback() {

            @Override
            public void done(String accessToken) {
                String PLATFORM = MetaData.getInstance(activity).getValue("GOAT_PLATFORM");
                // The token is sent as a one-field JSON body, e.g. abc123 becomes
                // {"accessToken":"abc123"}, with the GOAT_PLATFORM meta-data; the GoatUser,
                // failure code or exception that comes back is forwarded unchanged to iDispatcher.
                GoatHttpApi.partner(activity, PLATFORM, String.format("{\"accessToken\":\"%s\"}",
                        accessToken), new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String state, GoatUser o) {
                        GoatIDispatcherManager.getInstance().onSuccess(iDispatcher, state, o);
                    }

                    @Override
                    public void onError(Exception ex) {
                        GoatIDispatcherManager.getInstance().onError(iDispatcher, ex);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        GoatIDispatcherManager.getInstance().onFailure(iDispatcher, code, message);
                    }
                }));
            }

            // Whatever code the SDK passes, this reports failure -1 with a generic login-failed
            // message.
            @Override
            public void doneWithParams(String code, String result) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcher, -1, "登录失败");
            }
        };
    }
}
