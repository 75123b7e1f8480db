package com.nortevan.open.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * @Descuser: activity 生命周期接口
 */
interface ActivityLifeCycle {

    /**
     * Activity更新配置
     *
     * @param activity
     * @param newConfig
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Activity onCreate
     *
     * @param activity
     * @param savedInstanceState
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Activity onRestart
     *
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * Activity onStart
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * Activity onResume
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * Activity onPause
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * Activity onStop
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * Activity onDestroy
     *
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * Activity onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Activity onSaveInstanceState
     *
     * @param activity
     * @param outState
     */
    void onSaveInstanceState(Activity activity, Bundle outState);

    /**
     * Activity onBackPressed
     *
     * @param activity
     */
    void onBackPressed(Activity activity);

    /**
     * 处理其他切换用户
     *
     * @param activity
     * @param intent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * 处理申请权限回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(Activity activity,
                                    int requestCode,
                                    String[] permissions,
                                    int[] grantResults);

    /**
     * 按键按下
     *
     * @param activity
     * @param keyCode
     * @param event
     */
    boolean onKeyDown(Activity activity, final int keyCode, final KeyEvent event);

    /**
     * 窗口焦点改变
     *
     * @param activity
     * @param hasFocus
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

}
