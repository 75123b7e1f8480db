/*
 * Fans SDK events out to five optional tracking plugins: GoatByteDance, GoatKuaiShou, GoatGDT,
 * GoatBaidu and GoatGism. Each plugin is gated by a private check that needs both the Clazz
 * dependency flag and that plugin's own enable(context). GoatSDK installs this object in
 * PluginManager and drives it. The environment stored by initApplication is reused by
 * initActivity, so that order must hold. Each method reaches only the plugins its body lists, and
 * a plugin that is not enabled is skipped without notice.
 */
package com.nortevan.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.baidu.GoatBaidu;
import com.nortevan.plugin.bytedance.GoatByteDance;
import com.nortevan.plugin.gdt.GoatGDT;
import com.nortevan.plugin.gism.GoatGism;
import com.nortevan.plugin.kuaishou.GoatKuaiShou;

import java.util.HashMap;

public class PluginCallback implements CPluginIDispatcher {
    /**
     * Set by initApplication; before that it is null, and null compares unequal to SANDBOX and
     * FEATURE, so initActivity would pass false to GoatKuaiShou.
     */
    private GoatEnv goatEnv = null;
    @Override
    public void initApplication(Application context, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        this.goatEnv = goatEnv;
        // GoatByteDance, GoatGDT and GoatBaidu get the application context; GoatGism gets the
        // Application object passed in.
        Context appContext = context.getApplicationContext();
        if (enableByteDance(appContext)) {
            // The flag is true only for the SANDBOX and FEATURE environments; any other GoatEnv,
            // or null, gives false. GoatKuaiShou is not started here but in initActivity.
            GoatByteDance.init(appContext, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }
        if (enableGDT(appContext)) {
            GoatGDT.init(appContext);
        }
        if (enableBaidu(appContext)) {
            GoatBaidu.init(appContext, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }
        if (enableGism(appContext)) {
            GoatGism.init(context, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }
    }

    @Override
    public void initActivity(Activity activity) {
        // GoatKuaiShou is set up per activity, so each initActivity call runs its init and
        // onAppActive again; GoatGism, initialized in initApplication, only gets onAppActive here.
        if (enableKuaiShou(activity)) {
            GoatKuaiShou.init(activity, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
            GoatKuaiShou.onAppActive();
        }
        if (enableGism(activity)) {
            GoatGism.onAppActive();
        }
    }

    @Override
    public void setUniqueId(Activity activity, String userId) {
        // Only GoatByteDance and GoatGDT take the logged-in user id.
        if (enableByteDance(activity)) {
            GoatByteDance.setUniqueId(userId);
        }
        if (enableGDT(activity)) {
            GoatGDT.setUniqueId(userId);
        }
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        // An empty map with capacity 1 lets the short form share the three-argument path.
        HashMap<String, String> map = new HashMap<>(1);
        trackEvent(context, eventName, map);
    }

    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> map) {
        // Logged at error level under tag GoatEvent for every event, whether or not a plugin is
        // enabled; of the plugins, only GoatByteDance receives it, and only the name.
        Log.e("GoatEvent", eventName);
        if (enableByteDance(context)) {
            GoatByteDance.trackEvent(eventName);
        }
    }

    @Override
    public void trackRegisterEvent(Context context, GoatUser goatUser) {
        // All five plugins get the registration. GoatByteDance, GoatGDT and GoatGism also read the
        // user type, so goatUser must be non-null whenever one of those three is enabled.
        Log.e("GoatEvent", "Register");
        if (enableByteDance(context)) {
            GoatByteDance.trackRegisterEvent(goatUser.getUserType());
        }
        if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRegisterEvent();
        }
        if (enableGDT(context)) {
            GoatGDT.trackRegisterEvent(goatUser.getUserType());
        }
        if (enableBaidu(context)) {
            GoatBaidu.trackRegisterEvent();
        }
        if (enableGism(context)) {
            GoatGism.trackRegisterEvent(goatUser.getUserType());
        }
    }

    @Override
    public void trackRevenueEvent(Context context, GoatQueryOrder goatQueryOrder, HashMap<String, String> extras) {
        // Each plugin takes a different part of the order. GoatByteDance alone gets the amount
        // through an (int) cast, so a fractional amount is truncated toward zero there, for
        // example 6.5 becomes 6.
        Log.e("GoatEvent", "Revenue");
        if (enableByteDance(context)) {
            GoatByteDance.trackRevenueEvent(goatQueryOrder.getSkuId(), goatQueryOrder.getSkuDesc(), goatQueryOrder.getPayWay(), (int) goatQueryOrder.getAmount(), goatQueryOrder.getCurrency());
        }
        if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRevenueEvent(goatQueryOrder.getAmount());
        }
        if (enableGDT(context)) {
            GoatGDT.trackRevenueEvent(goatQueryOrder.getAmount(), goatQueryOrder.getSkuDesc());
        }
        if (enableBaidu(context)) {
            GoatBaidu.trackRevenueEvent(goatQueryOrder.getAmount());
        }
        if (enableGism(context)) {
            GoatGism.trackRevenueEvent(goatQueryOrder.getAmount(), goatQueryOrder.getSkuDesc(), goatQueryOrder.getPayWay(), goatQueryOrder.getCurrency());
        }
    }

    @Override
    public void submitGameRole(Context context, GoatRole goatRole) {
        // Only role creation is reported; a role with isCreate false reaches no plugin.
        // GoatByteDance gets the role id, GoatKuaiShou and GoatGDT the role name, and GoatBaidu
        // and GoatGism nothing from the role.
        if (goatRole.isCreate()) {
            if (enableByteDance(context)) {
                GoatByteDance.trackCreateRoleEvent(goatRole.getGoatRoleId());
            }
            if (enableKuaiShou(context)) {
                GoatKuaiShou.trackCreateRoleEvent(goatRole.getGoatRoleName());
            }
            if (enableGDT(context)) {
                GoatGDT.trackCreateRoleEvent(goatRole.getGoatRoleName());
            }
            if (enableBaidu(context)) {
                GoatBaidu.trackCreateRoleEvent();
            }
            if (enableGism(context)) {
                GoatGism.trackCreateRoleEvent();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Resume goes to GoatByteDance, GoatKuaiShou and GoatGDT; onPause below covers
        // GoatByteDance and GoatKuaiShou.
        if (enableByteDance(activity)) {
            GoatByteDance.onResume(activity);
        }
        if (enableKuaiShou(activity)) {
            GoatKuaiShou.onResume(activity);
        }
        if (enableGDT(activity)) {
            GoatGDT.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (enableByteDance(activity)) {
            GoatByteDance.onPause(activity);
        }
        if (enableKuaiShou(activity)) {
            GoatKuaiShou.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // GoatGism is the only plugin told of activity destruction, through onExit.
        if (enableGism(activity)) {
            GoatGism.onExit();
        }
    }

    /**
     * The && short-circuits, so GoatByteDance.enable is consulted only after Clazz reports the
     * plugin dependency; the four checks below follow the same pattern with their own names.
     */
    private boolean enableByteDance(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_BYTEDANCE) && GoatByteDance.enable(context);
    }

    private boolean enableKuaiShou(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_KUAI_SHOU) && GoatKuaiShou.enable(context);
    }

    private boolean enableGDT(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_GDT) && GoatGDT.enable(context);
    }

    private boolean enableBaidu(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_BAIDU) && GoatBaidu.enable(context);
    }

    private boolean enableGism(Context context) {
        return Clazz.isDependency(Clazz.Name.PLUGIN_GISM) && GoatGism.enable(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Only GoatBaidu takes permission results; GoatSDK.doInitActivity calls this with results
        // it builds itself rather than ones from a system callback.
        if (enableBaidu(context)) {
            GoatBaidu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
