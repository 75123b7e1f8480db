package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.PushSdkWorker;

/**
 * Stand-in for the QPush client core's receiver base (the QPush SDK is not served): the core hands what its push
 * connection brings to the app as a broadcast with one of the actions below and the PushMessageModel under
 * "key_message"; onReceive passes each to its callback.
 */
public abstract class QPushReceiver extends BroadcastReceiver {
    public static final String ACTION_CONNECTED = "com.qihoo.pushsdk.action.CONNECTED";
    public static final String ACTION_DISCONNECTED = "com.qihoo.pushsdk.action.DISCONNECTED";
    public static final String ACTION_MESSAGE = "com.qihoo.pushsdk.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.qihoo.pushsdk.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.qihoo.pushsdk.action.NOTIFICATION_CLICKED";
    public static final String ACTION_TOKEN = "com.qihoo.pushsdk.action.TOKEN";
    public static final String ACTION_ALIAS = "com.qihoo.pushsdk.action.ALIAS";
    public static final String KEY_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushSdkWorker.init(context);
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        PushMessageModel message = (PushMessageModel) intent.getSerializableExtra(KEY_MESSAGE);
        if (ACTION_CONNECTED.equals(action)) {
            onConnected(context);
        } else if (ACTION_DISCONNECTED.equals(action)) {
            onDisconnected(context);
        } else if (message == null) {
            return;
        } else if (ACTION_MESSAGE.equals(action)) {
            onReceivePassThroughMessage(context, message);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message);
        } else if (ACTION_TOKEN.equals(action)) {
            onToken(context, message);
        } else if (ACTION_ALIAS.equals(action)) {
            onSetAlias(context, message);
        }
    }

    public void onConnected(Context context) {
    }

    public void onDisconnected(Context context) {
    }

    public void onReceivePassThroughMessage(Context context, PushMessageModel message) {
    }

    public void onNotificationMessageClicked(Context context, PushMessageModel message) {
    }

    public void onNotificationMessageArrived(Context context, PushMessageModel message) {
    }

    public void onToken(Context context, PushMessageModel message) {
    }

    public void onSetAlias(Context context, PushMessageModel message) {
    }
}
