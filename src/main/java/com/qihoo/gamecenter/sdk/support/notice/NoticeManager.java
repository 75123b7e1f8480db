/*
 * Shows a server-sent notice in an overlay window while the app is in the foreground.
 * requestNotice runs a NoticeTask; a reply with error_code 0 and a notice object passes its title
 * and content to showNotice, which attaches the view and starts a once-per-second poll through the
 * handler. Each poll schedules the next or, once the app leaves the foreground, hides the view;
 * closing the notice hides it too. hideView removes the view and cancels the pending poll, ending
 * the chain.
 */
package com.qihoo.gamecenter.sdk.support.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtils;
import com.qihoo.gamecenter.sdk.support.notice.view.NoticeView;
import app.net.LogUtils2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NoticeManager {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private NoticeView noticeView;
    private Handler handler;
    /**
     * One shared instance keeps the context passed on the first getInstance call.
     */
    private static NoticeManager instance;

    private NoticeManager(Context context) {
        this.context = context;
        // A no-argument Handler binds to the Looper of the constructing thread, so polls run on
        // that thread.
        this.handler = new NoticeManager.NoticeHandler(this);
        this.initView();
    }

    private void initView() {
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // A system alert window sits above other apps' windows, which the platform allows only
        // with the overlay permission.
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.layoutParams.gravity = Gravity.CENTER;
        this.layoutParams.format = PixelFormat.TRANSPARENT;
        this.noticeView = new NoticeView(this.context);
        this.noticeView.setNoticeGravity(Gravity.TOP | Gravity.LEFT);
        this.noticeView.setNoticeClosedListener(new NoticeView.OnNoticeClosedListener() {
            @Override
            public void onNoticeClosed() {
                NoticeManager.this.hideView();
            }
        });
    }

    private void hideView() {
        // A parent means the view is attached; removing a detached view would fail.
        if(this.noticeView != null && this.noticeView.getParent() != null) {
            this.windowManager.removeView(this.noticeView);
        }

        // Cancelling the pending poll keeps a hidden notice from being polled again.
        if(this.handler.hasMessages(100)) {
            this.handler.removeMessages(100);
        }

    }

    private void showNotice(String title, String content) {
        // An empty title or content, or an app in the background, shows nothing.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && AppInfoUtils.isAppInForeground(this.context)) {
            this.noticeView.setNotice(title, content);
            // a notice already shown only takes the new texts
            if(this.noticeView.getParent() == null) {
                this.windowManager.addView(this.noticeView, this.layoutParams);
                // The first poll fires after 1000 ms; every later one is scheduled by refresh.
                this.handler.sendEmptyMessageDelayed(100, 1000L);
            }
        }

    }

    // keeps polling while the app is in front, hides the notice otherwise
    private void refresh() {
        if(AppInfoUtils.isAppInForeground(this.context)) {
            this.handler.sendEmptyMessageDelayed(100, 1000L);
        } else {
            this.hideView();
        }

    }

    private static class NoticeHandler extends Handler {
        /**
         * A weak reference keeps the handler from holding the manager alive; messages arriving
         * after it is gone are dropped.
         */
        private WeakReference<NoticeManager> manager;

        public NoticeHandler(NoticeManager manager) {
            this.manager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            NoticeManager manager = this.manager.get();
            if(manager == null) {
                return;
            }

            if(msg.what == 100) {
                manager.refresh();
            }

        }
    }

    public static NoticeManager getInstance(Context context) {
        if(instance == null) {
            instance = new NoticeManager(context);
        }

        return instance;
    }

    public void requestNotice(final String uid) {
        Intent intent = new Intent();
        intent.putExtra("type_id", "1");
        if(!TextUtils.isEmpty(uid)) {
            intent.putExtra("user_id", uid);
        }

        (new com.qihoo.gamecenter.sdk.support.notice.task.NoticeTask(this.context, intent)).execute(new TaskCallback() {
            @Override
            public void onResult(String result, Context context) {
                super.onResult(result, context);
                LogUtils2.debug("NoticeManager", " --> NoticeTask.callBack(Context ctx) -- > result = ", result);
                JSONObject json = this.getResultJson();
                // optInt gives 0 for a missing key, so a reply without error_code counts as
                // success; a missing title or content becomes an empty string that showNotice
                // rejects.
                if(json != null && json.optInt("error_code") == 0) {
                    JSONObject notice = json.optJSONObject("notice");
                    if(notice != null) {
                        String title = notice.optString("title");
                        String content = notice.optString("content");
                        NoticeManager.this.showNotice(title, content);
                    }
                }
            }
        });
    }
}
