package com.qihoo.gamecenter.push.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qihoo.gamecenter.push.receiver.model.PushMessage;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.QPushMessageReceiver;

/**
 * 把推送消息显示为系统通知；点击通知时以 key_on_extra 广播（key_message 为推送 id 与原 JSON）交回 QPushMessageReceiver
 */
public class NotificationDisplayer {

    private static final String CHANNEL_ID = "gamecenter_push";
    private static final NotificationDisplayer instance = new NotificationDisplayer();

    public static NotificationDisplayer getInstance(Context context) {
        return instance;
    }

    public void show(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "游戏推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PushMessageModel clicked = new PushMessageModel();
        clicked.messageId = message.getPushId();
        clicked.content = message.getJson();
        clicked.title = message.getTitle();
        clicked.description = message.getContent();
        Intent intent = new Intent(QPushMessageReceiver.KEY_NOTIFICATION_CLICKED).setClass(context, QPushMessageReceiver.class)
                .putExtra("key_message", clicked);
        int id = String.valueOf(message.getPushId()).hashCode();
        PendingIntent click = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(click)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
