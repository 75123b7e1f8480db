package com.qihoo.gamecenter.sdk.support.notice.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 公告视图：标题、内容和一个关闭按钮；点关闭时通知 OnNoticeClosedListener
 */
public class NoticeView extends LinearLayout {

    public interface OnNoticeClosedListener {
        void onNoticeClosed();
    }

    private final TextView titleView;
    private final TextView contentView;
    private OnNoticeClosedListener closedListener;

    public NoticeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        contentView = new TextView(context);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closedListener != null) {
                    closedListener.onNoticeClosed();
                }
            }
        });
        addView(titleView);
        addView(contentView);
        addView(close);
    }

    public void setNoticeGravity(int gravity) {
        setGravity(gravity);
    }

    public void setNoticeClosedListener(OnNoticeClosedListener listener) {
        closedListener = listener;
    }

    public void setNotice(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
    }
}
