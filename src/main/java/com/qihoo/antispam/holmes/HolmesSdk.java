/*
 * Static entry point of the SDK. init checks the config, sets the log level and chooses
 * ProviderContext or DelegatingContext from SdkSettings.useProvider. It then fills missing channel
 * and product id values and initializes the chosen context. updateConfig forwards runtime changes
 * to that same context. Both methods hold the class lock and log any Throwable instead of letting
 * it escape.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.InitOptions;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.config.SdkSettings;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;
import com.qihoo.antispam.holmes.provider.ProviderContext;

public class HolmesSdk {
    /**
     * Assigned before the init call inside the try, so it stays non-null even if that init throws.
     * A second init is then refused as already inited.
     */
    private static HolmesContext sContext;

    /**
     * Initializes the SDK.
     *
     * @param context the context
     * @param config  your project configuration
     */
    public static void init(Context context, HolmesConfig config) {
        synchronized (HolmesSdk.class) {
            if (null == config) {
                Logger.error(null, "%s", "config is null");
                return;
            }
            if (null != sContext) {
                Logger.warn(new Throwable(), "sdk already inited.");
                return;
            }
            // Sets Logger.logLevel to 3 when logging is enabled and to Integer.MAX_VALUE
            // otherwise. Debug mode then overrides either value with 1.
            if (config.mEnableLog) {
                Logger.logLevel = 3;
            } else {
                Logger.logLevel = Integer.MAX_VALUE;
            }

			if(config.mDebugMode){
				Logger.logLevel = 1;
			}
           if(SdkSettings.useProvider)
            {
                sContext = new ProviderContext();
            }
            else{
                sContext = new DelegatingContext();
            }
            try {

                InitOptions op=new InitOptions();
                op.sdkVersion=SdkSettings.sdkVersion;
                op.sdkBuild=SdkSettings.sdkBuild;

                fillChannel(context,config);
                // The caller's config object is modified: mWaitCloudConfig is forced to true, and
                // an empty mProductId is replaced with SdkSettings.defaultProductId.
                config.mWaitCloudConfig= true;
                if(TextUtils.isEmpty(config.mProductId))
                {
                    config.mProductId= SdkSettings.defaultProductId;
                }
                sContext.init(context, config, op);
            } catch (Throwable e) {
                Logger.error(e, e.toString());
            }
        }
    }

    /**
     * The context argument is not used. Both null checks log an error and return without throwing.
     */
    public static void updateConfig(Context context, RuntimeConfig config) {
        synchronized (HolmesSdk.class) {
            if (null == sContext) {
                Logger.error(null, "must call init first.");
                return;
            }
            if (null == config) {
                Logger.error(null, "config is null");
                return;
            }
            try {
                sContext.updateConfig(config);
            } catch (Throwable e) {
                Logger.error(e, "updateConfig error.");
            }
        }
    }

    /**
     * Only fills an empty mChannel, using the DC_CHANNEL meta-data entry of the app. Any failure,
     * including an app without meta-data, is caught and logged, leaving the channel unchanged.
     */
    private static void fillChannel(Context context, HolmesConfig config) {
        try {
            if (TextUtils.isEmpty(config.mChannel)) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                String channel = appInfo.metaData.getString("DC_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    config.mChannel = channel;
                }
            }
        } catch (Throwable e) {
            Logger.error(e, "channel not set.");
        }
    }
}
