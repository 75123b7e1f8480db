package com.qihoo.gamecenter.push.notification.model;

/**
 * 被点击的推送通知所带的推送消息（与 receiver.model.PushMessage 同一格式）
 */
public class PushMessage extends com.qihoo.gamecenter.push.receiver.model.PushMessage {

    public static PushMessage create(String id, String json) {
        PushMessage message = new PushMessage();
        return message.read(id, json) ? message : null;
    }
}
