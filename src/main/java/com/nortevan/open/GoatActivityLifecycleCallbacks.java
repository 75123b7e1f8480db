package com.nortevan.open;

import android.app.Application;

/**
 * @Descuser: 游戏的Activity生命周期回调
 */

public interface GoatActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
