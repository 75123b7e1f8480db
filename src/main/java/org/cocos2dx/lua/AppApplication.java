package org.cocos2dx.lua;

import com.nortevan.open.GoatEnv;
import com.nortevan.sdk.GoatApplication;
import com.nortevan.sdk.GoatSDK;

public class AppApplication extends GoatApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GoatSDK.getInstance().initApplication(this, GoatEnv.RELEASE);
    }
}
