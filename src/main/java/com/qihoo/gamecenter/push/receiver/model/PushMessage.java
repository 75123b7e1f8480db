package com.qihoo.gamecenter.push.receiver.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.LogUtils2;

/**
 * 游戏中心的推送消息：透传内容为 JSON {"title", "content", "url"}，url 为点击通知后打开的网页；不是 JSON 时 parse 返回 null
 */
public class PushMessage {

    private String pushId;
    private String json;
    private String title;
    private String content;
    private String webViewUrl;

    public static PushMessage parse(String id, String json) {
        PushMessage message = new PushMessage();
        return message.read(id, json) ? message : null;
    }

    protected boolean read(String id, String json) {
        try {
            JSONObject object = new JSONObject(json);
            pushId = id;
            this.json = json;
            title = object.optString("title");
            content = object.optString("content");
            webViewUrl = object.optString("url");
            return true;
        } catch (JSONException e) {
            LogUtils2.error("PushMessage", json, e);
            return false;
        }
    }

    /** 有标题和内容才能显示为通知 */
    public boolean isComplete(Context context) {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    public String getJson() {
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    @Override
    public String toString() {
        return "PushMessage{pushId=" + pushId + ", title=" + title + ", content=" + content + ", url=" + webViewUrl + "}";
    }
}
