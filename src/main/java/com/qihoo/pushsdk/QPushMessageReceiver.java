/*
 * Receives push events as a QPushReceiver subclass, and each handler stops early unless
 * SDKVersion.SDK_NEW_VERSION_CODE is at least 752. Connection, token, alias and pass-through
 * events are echoed to the app's own package as an updateUI broadcast through sendMessage.
 * Pass-through content and notification clicks then take one of two routes, chosen by
 * ApkPluggingManager.isPluginCanWork(). They go either to the plugin as a host-handler command, or
 * to local handling through PushHandler or PushNotificationReceiver. Clicks arrive in onReceive as
 * a custom action carrying a serialized PushMessageModel, which is passed on to onExtra.
 */
package com.qihoo.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.push.PushHandler;
import com.qihoo.gamecenter.push.receiver.PushNotificationReceiver;
import com.qihoo.gamecenter.push.notification.model.PushMessage;
import com.qihoo.gamecenter.sdk.common.SDKVersion;
import app.net.LogUtils2;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.util.ArrayList;

public class QPushMessageReceiver extends QPushReceiver {

    /**
     * Intent action that onReceive treats as a notification click; the field is public and not
     * final, so other code can reassign it.
     */
    public static String KEY_NOTIFICATION_CLICKED = "key_on_extra";
    private static final String TAG = "QPushMessageReceiver";
    /**
     * Created on the first pass-through message handled locally, then reused by this receiver
     * instance.
     */
    private PushHandler mPushHandler = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base receiver sees every intent, even when the version check below stops this
        // class's own handling.
        super.onReceive(context, intent);
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils2.log(TAG, TAG + " onReceive action:" + action);
        // Only the click action is handled here; every other action is left to the base class.
        if (KEY_NOTIFICATION_CLICKED.equals(action)) {
            try {
                // A missing extra returns quietly, and an extra of another type throws
                // ClassCastException, which is swallowed.
                PushMessageModel pushMessageModel = (PushMessageModel)intent.getSerializableExtra("key_message");
                if (pushMessageModel == null) {
                    return;
                }
                onExtra(context, pushMessageModel);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onConnected(Context context) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        String tmpStr = "onConnected";
        sendMessage(context, tmpStr);
        LogUtils2.log(TAG, TAG + " " + tmpStr);
        try {
            String packageName = context.getPackageName();
            // Binds the alias to the app's package name, for example "com.example.app", and clears
            // the alias only when the package name is empty.
            if (!TextUtils.isEmpty(packageName)){
                PushClientAgent.getInstance().setAlias(context,packageName);
            }else{
                PushClientAgent.getInstance().unsetAlias(context);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDisconnected(Context context) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        String tmpStr = "onDisconnected";
        sendMessage(context, tmpStr);
        LogUtils2.log(TAG, TAG + " " + tmpStr);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, PushMessageModel message) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        if (message == null) {
            return;
        }
        // Log and broadcast text: a fixed Chinese heading saying a pass-through message was
        // received, followed by id, content and source lines.
        String tmpStr = ("接收到透传消息，开发者可自定义格式" + "\nmessageId:" + message.messageId +
                "\ncontent:" + message.content +
                "\nsource:" + message.messageSource);
        LogUtils2.log(TAG, tmpStr);
        sendMessage(context, tmpStr);

        String msgId = message.messageId;
        String msgContent = message.content;
        String source = message.messageSource;
        // The broadcast above has already been sent, so a message with empty content still reaches
        // the UI but is not routed further.
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        LogUtils2.log("receiveMsg:", context.getPackageName() + ":" + msgId);

        // The plugin route sends a list of exactly two strings, id first and then content, with
        // fixed command codes; the local route passes the same id and content to PushHandler.
        if (ApkPluggingManager.getInstance().isPluginCanWork()) {
            LogUtils2.log(TAG, "接收到消息，发送给插件处理：" + msgId);
            ArrayList<String> listTmp = new ArrayList<String>();
            listTmp.add(msgId);
            listTmp.add(msgContent);
            ApkPluggingManager.getInstance().sendCommandToHostHandler(1, 31, 50007, listTmp);
        } else {
            LogUtils2.log(TAG, "接收到消息，发送给母体处理：" + msgId);
            if (mPushHandler == null) {
                mPushHandler = new PushHandler();
            }
            // Uses PushSdkWorker's context rather than the context passed to this callback.
            mPushHandler.handlePush(PushSdkWorker.getContext(), msgId, msgContent, true);
        }
    }

    /**
     * Only logs; the click itself is acted on through the onReceive/onExtra path.
     */
    @Override
    public void onNotificationMessageClicked(Context context, PushMessageModel message) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        String tmpStr = ("接收到通知栏消息被点击" + "\nmessageId:" + message.messageId +
                "\ntitle:" + message.title +
                "\ndescription:" + message.description +
                "\nsource:" + message.messageSource +
                "\njumpData:" + message.jumpData);
        LogUtils2.log(TAG, tmpStr);
    }

    /**
     * Arrival is only logged, not broadcast or routed.
     */
    @Deprecated
    @Override
    public void onNotificationMessageArrived(Context context, PushMessageModel message) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        String tmpStr = ("接收到通知栏消息" + "\nmessageId:" + message.messageId +
                "\ntitle:" + message.title +
                "\ndescription:" + message.description +
                "\nsource:" + message.messageSource +
                "\njumpData:" + message.jumpData);
        LogUtils2.log(TAG, tmpStr);
    }

    @Override
    public void onToken(Context context, PushMessageModel message) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        // The token is appended only when it is non-empty; for example, source "x" with token
        // "abc" produces "x \n 注册成功的Token:abc\n", while an empty token leaves just "x".
        String tmpStr = message.messageSource;
        if (!TextUtils.isEmpty(message.token)) {
            tmpStr = tmpStr +
                    " \n 注册成功的Token:" + message.token + "\n";
        }

        LogUtils2.log(TAG, tmpStr);
        sendMessage(context, tmpStr);
    }

    @Override
    public void onSetAlias(Context context, PushMessageModel message) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        // An empty alias is reported as an unset; for example, source "s", alias "pkg" and success
        // give "s  set-alias :pkg  Success".
        String tmpStr = message.messageSource;
        if(TextUtils.isEmpty(message.alias)){
            tmpStr += "  unset-alias ";
        }else{
            tmpStr += "  set-alias :" + message.alias;
        }

        if (message.aliasSuccess) {
            tmpStr += "  Success";
        } else {
            tmpStr += "  Fail";
        }
        LogUtils2.log(TAG, tmpStr);
        sendMessage(context, tmpStr);
    }



    /**
     * Builds the action from the package name, for example "com.a" gives "com.a.action.updateUI".
     * setPackage keeps the broadcast inside this app, and the text travels under the "msg" extra.
     */
    private void sendMessage(Context context, String s) {
        LogUtils2.log("test_new_receive", "send_message:" + s);
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action.updateUI");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", s);
        context.sendBroadcast(intent);
    }


    public void onExtra(Context context, PushMessageModel mesg) {
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }
        LogUtils2.log(TAG, "onExtra mesg.");
        Intent intent = null;
        // Requires a non-null message with a non-empty id and content. PushMessage.create may
        // still return null, which ends handling without logging.
        if (mesg != null && !TextUtils.isEmpty(mesg.messageId) && !TextUtils.isEmpty(mesg.content)) {
            LogUtils2.log(TAG, "id:" + mesg.messageId + ", content:" + mesg.content);
            PushMessage message = PushMessage.create(mesg.messageId, mesg.content);
            if (message == null) {
                return;
            }
            intent = new Intent();
            intent.putExtra("pushid", message.getPushId());
            intent.putExtra("push.webview.url", message.getWebViewUrl());
            intent.putExtra("push.notification.pkg.pname", context.getPackageName());
        }
        // The intent stays null whenever the input check above failed.
        if (intent == null) {
            LogUtils2.log(TAG, "intent  cannot  be  null.");
            return;
        }
        // The plugin receives the context and intent together in one list. Otherwise a new
        // PushNotificationReceiver handles the click directly.
        if (ApkPluggingManager.getInstance().isPluginCanWork()) {
            LogUtils2.log(TAG, "点击了通知栏，发送给插件进行处理");
            ArrayList<Object> listTmp = new ArrayList<Object>();
            listTmp.add(context);
            listTmp.add(intent);
            ApkPluggingManager.getInstance().sendCommandToHostHandler(1, 31, 50008, listTmp);
        } else {
            LogUtils2.log(TAG, "点击了通知栏，发送给母体进行处理");
            new PushNotificationReceiver().handleClick(context, intent, true);
        }
    }
}
