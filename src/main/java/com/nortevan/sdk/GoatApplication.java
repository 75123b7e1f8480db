/*
 * An Application subclass that relays each process-level callback to the GoatApi singleton's
 * matching channel hook, always after the framework's own handling. Since attachBaseContext comes
 * first, the singleton is created before onCreate.
 */
package com.nortevan.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class GoatApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GoatApi.getInstance().channelAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GoatApi.getInstance().channelOnCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GoatApi.getInstance().channelOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GoatApi.getInstance().channelOnTerminate();
    }
}
