package com.zentero.qcoinpay.payview.panel;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.json.models.PayInfo;
import com.zentero.qcoinpay.model.PayModel;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.utils.UiUtils;

/**
 * The Q-coin pay options: the order amount and balance, and what to do in the panel's mode.
 */
public class PaymentList {
    /** 0 pay password, 1 mobile pay password, 2 / 3 pay password not set (by account kind), 4 balance too low. */
    private static final String[] MODE_TEXTS = { "请输入支付密码", "请输入手机支付密码", "请先设置支付密码",
            "请先绑定手机并设置支付密码", "Q币余额不足" };

    int mode;
    private PayInfo payInfo;
    private final LinearLayout view;
    private final TextView text;

    public PaymentList(Activity activity, PayModel model) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPx(activity, 15);
        view.setPadding(padding, padding, padding, padding);
        text = new TextView(activity);
        text.setTextColor(0xFF333333);
        text.setTextSize(14f);
        view.addView(text);
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
        text.setText("订单金额 " + payInfo.orderAmount + " Q币, 余额 " + payInfo.balance + " Q币\n" + MODE_TEXTS[mode]);
    }

    public View getView() {
        return view;
    }

    public void setScrollView(CustomScrollView scrollView) {
        scrollView.setFillViewport(true);
    }
}
