package com.qihoo.gamecenter.sdk.support.notice.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.net.HttpHelper;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;

/**
 * 公告请求：在新线程里向公告服务 GET（appid 加上 Intent 里的参数，如 type_id、user_id），在主线程把应答交给 TaskCallback
 */
public class NoticeTask {

    private static final String NOTICE_URL = "https://notice.example/gamecenter/notice";

    private final Context context;
    private final Intent intent;

    public NoticeTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void execute(final TaskCallback callback) {
        Uri.Builder url = Uri.parse(NOTICE_URL).buildUpon().appendQueryParameter("appid", AppInfoUtils.getAppId(context));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                url.appendQueryParameter(key, extras.getString(key));
            }
        }
        final String requestUrl = url.build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = HttpHelper.doGet(context, requestUrl, null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(body, context);
                    }
                });
            }
        }).start();
    }
}
