package com.qihoo.gamecenter.push.receiver.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 是否可以显示推送通知：用户没有关闭本应用的通知
 */
public class PushEnabledChecker {

    public static boolean isEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return Build.VERSION.SDK_INT < 24 || manager.areNotificationsEnabled();
    }
}
