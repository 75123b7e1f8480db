package com.nortevan.open.interfaces;

import android.app.Application;
import android.content.res.Configuration;

/**
 * @Descuser: 中国版 application 回调接口
 */

public interface CnApplicationApi {
    /**
     * APPLICATION Attach 所有实现类初始化调用
     *
     * @param application
     */

    void channelAttachBaseContext(Application application);


    /**
     * APPLICATION OnCreate 所有实现类初始化调用
     */
    void channelOnCreate();

    /**
     * APPLICATION onConfigurationChanged 所有实现类初始化调用
     * @param newConfig
     */
    void channelOnConfigurationChanged(Configuration newConfig);

    /**
     * APPLICATION onTerminate 所有实现类初始化调用
     */
    void channelOnTerminate();
}
