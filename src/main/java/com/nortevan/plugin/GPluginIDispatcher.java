/*
 * Declares the contract for a plugin that takes part in login as well as tracking. The upper block
 * covers application and activity setup, login by channel name with a JsonObject result callback,
 * and resume, pause and activity-result events. The lower block covers registration, linking a
 * third-party id, named events with optional string properties and revenue from a GoatPay.
 */
package com.nortevan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Compared with CPluginIDispatcher it adds login and relationThirdId, and has no onDestroy,
 * permission result, setUniqueId or submitGameRole.
 */
public interface GPluginIDispatcher {

    //*****************************axis mutual start*****************************//

    //init
    void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks);

    void initActivity(Activity mActivity);

    //login
    void login(Activity mActivity, String channelName, GoatIDispatcherSuccess<JsonObject> iDispatcherCallback);

    void onResume(Activity mActivity);

    void onPause(Activity mActivity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    //*****************************axis mutual end*****************************//

    //*****************************self defined start*****************************//

    //trackRegisterEvent
    void trackRegisterEvent(Context context, GoatUser goatUser);

    //related third id
    void relationThirdId(Activity activity, String thirdId);

    //track event
    void trackEvent(Context context, String eventName);

    //track event with properties
    void trackEvent(Context context, String eventName, HashMap<String, String> properties);

    //track revenue event
    void trackRevenueEvent(Context context, GoatPay goatPay);

    //******************************self defined end*****************************//

}
