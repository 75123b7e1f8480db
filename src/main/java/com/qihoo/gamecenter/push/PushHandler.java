/*
 * Processes one incoming push payload: it parses the JSON into a PushMessage, stamps it with the
 * push id, checks that the message is complete and that push is enabled, and only then shows a
 * notification. Each early exit writes its own end marker to the log. Every log label depends on
 * hostProcess, telling whether the host process or the plugin did the work.
 */
package com.qihoo.gamecenter.push;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.push.receiver.NotificationDisplayer;
import com.qihoo.gamecenter.push.receiver.model.PushMessage;
import com.qihoo.gamecenter.push.receiver.util.PushEnabledChecker;
import com.qihoo.gamecenter.sdk.common.SDKVersion;
import app.net.LogUtils2;

public class PushHandler {

    public PushHandler() {
    }

    public void handlePush(Context appContext, String identity, String json, boolean hostProcess) {

        // The whole handler is skipped while the SDK version code constant is below 752.
        if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
            return;
        }

        if (appContext == null || TextUtils.isEmpty(json)) {
            return;
        }

        LogUtils2.debug("GamePushBizEnter", new Object[]{"======= " + "由" + (hostProcess ? "母体" : "插件") + "处理本次Push解析操作 (开始) " + "======="});
        LogUtils2.debug("GamePushBizEnter", new Object[]{"接收到来自" + (hostProcess ? "母体" : "插件") + "的推送消息，doPush : id：" + identity + ", data：" + json});
        // A null result ends processing with only a log entry.
        PushMessage pushMsg = PushMessage.parse(identity, json);
        if (pushMsg == null) {
            LogUtils2.debug("GamePushBizEnter", new Object[]{(hostProcess ? "母体" : "插件") + "错误的推送JSON信息"});
            LogUtils2.debug("GamePushBizEnter", new Object[]{"======= " + "由" + (hostProcess ? "母体" : "插件") + "处理本次Push解析操作 (结束1) " + "======="});
        } else {
            // The id is set on the message after parsing, so it is there before the completeness
            // check and display.
            pushMsg.setPushId(identity);
            LogUtils2.debug("GamePushBizEnter", new Object[]{pushMsg.toString()});
            boolean isCompleted = pushMsg.isComplete(appContext);
            if (!isCompleted) {
                LogUtils2.debug("GamePushBizEnter", new Object[]{(hostProcess ? "母体" : "插件") + "不完整的推送JSON信息"});
                LogUtils2.debug("GamePushBizEnter", new Object[]{"======= " + "由" + (hostProcess ? "母体" : "插件") + "处理本次Push解析操作 (结束3) " + "======="});
            } else {
                boolean isEnabled = PushEnabledChecker.isEnabled(appContext);
                if (!isEnabled) {
                    LogUtils2.debug("GamePushBizEnter", new Object[]{"======= " + "由" + (hostProcess ? "母体" : "插件") + "处理本次Push解析操作 (结束5) " + "======="});
                } else {
                    NotificationDisplayer displayer = NotificationDisplayer.getInstance(appContext);
                    displayer.show(appContext, pushMsg);
                    LogUtils2.debug("GamePushBizEnter", new Object[]{"======= " + "由" + (hostProcess ? "母体" : "插件") + "处理本次Push解析操作 (结束5-正常可显示通知栏) " + "======="});
                }
            }
        }

    }
}
