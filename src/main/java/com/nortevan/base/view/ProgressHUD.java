package com.nortevan.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示，可在任意线程调用（在UI线程上显示和关闭）
 */
public class ProgressHUD {
    private static Dialog dialog;

    public static void show(Activity activity) {
        show(activity, null);
    }

    public static void show(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing() || activity.isFinishing()) {
                    return;
                }
                LinearLayout layout = new LinearLayout(activity);
                layout.setGravity(Gravity.CENTER);
                layout.addView(new ProgressBar(activity));
                if (message != null) {
                    TextView text = new TextView(activity);
                    text.setText(message);
                    layout.addView(text);
                }
                dialog = new Dialog(activity);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public static void dismiss(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }
}
