/*
 * Declares what a plugin receives from the host: application setup with a GoatEnv and lifecycle
 * callbacks, per-activity init and lifecycle, activity and permission results, and analytics calls
 * for registration, named events with optional string properties, revenue from a GoatQueryOrder, a
 * unique id and a game role.
 */
package com.nortevan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;

import java.util.HashMap;

public interface CPluginIDispatcher {

    void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks);

    void initActivity(Activity mActivity);

    void onResume(Activity mActivity);

    void onPause(Activity mActivity);

    void onDestroy(Activity mActivity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void trackRegisterEvent(Context context, GoatUser goatUser);

    void trackEvent(Context context, String eventName);

    void trackEvent(Context context, String eventName, HashMap<String, String> properties);

    /**
     * The only call here that needs an Activity; the other tracking methods take any Context.
     */
    void setUniqueId(Activity context, String uniqueId);

    void trackRevenueEvent(Context context, GoatQueryOrder queryOrder, HashMap<String, String> properties);

    void submitGameRole(Context context, GoatRole goatRole);

}
