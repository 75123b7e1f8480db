/*
 * Builds a container that shows, for the chosen payment type, an options list inside a scroll view
 * plus a small version label at the bottom right. setPayInfo must be called before selectPayType,
 * since the checks it runs read payInfo fields and parse its amounts as floats. selectPayType
 * ignores a repeat of the current type; otherwise it clears the container and, for "MOBILE_QCOIN",
 * picks a display mode for the options list from balance, flags and account type before adding its
 * view. The version label is created once, then removed and re-added with an orientation-dependent
 * margin on each type change and each configuration change.
 */
package com.zentero.qcoinpay.payview.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.json.models.PayInfo;
import com.zentero.qcoinpay.json.models.PayRequest;
import com.zentero.qcoinpay.model.PayModel;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.utils.Constants;
import com.zentero.qcoinpay.utils.UiUtils;

public class PaymentPanel {

    public PaymentList optionsPanel;
    public String payType;

    private Activity activity;
    private PayInfo payInfo;

    private CustomScrollView scrollView;
    private RelativeLayout container;
    private TextView versionText;
    private RelativeLayout.LayoutParams containerParams;
    private PayModel payModel;


    public PaymentPanel(Activity activity, PayRequest payRequest, PayModel model) {
        this.activity = activity;
        payModel = model;
        initViews();
    }

    public void initViews() {
        container = new RelativeLayout(activity);
        optionsPanel = new PaymentList(activity, payModel);

    }

    public RelativeLayout getContainer() {
        return container;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public boolean isAmountSufficient() {
        // Both strings go through Float.parseFloat, so a null or non-numeric value throws; for
        // example an order amount of "10.00" against a balance of "9.99" gives false, and equal
        // values give true.
        return (Float.parseFloat(payInfo.orderAmount) <=
                Float.parseFloat(payInfo.balance));
    }

    public boolean isAmountZero() {
        // An exact float comparison: "0" and "0.00" both parse to 0 and count as zero, while
        // "0.001" does not.
        return Float.parseFloat(payInfo.balance) == 0;
    }

    public boolean isNoFlagSet() {
        // Any value other than "Y", null included, counts as not set, so this is true only when
        // neither flag is "Y".
        return !"Y".equals(payInfo.bindFlag) &&
                !"Y".equals(payInfo.optionFlag);
    }

    public boolean isOptionEnabled() {
        return "Y".equals(payInfo.optionFlag);
    }

    public void selectPayType(String payType) {
        // payType must not be null: a null argument on the first call gets past this check and
        // then fails on the equals call below.
        if (this.payType != null &&
                this.payType.equals(payType)) {
            return;
        }
        this.payType = payType;
        // Clearing also drops the version label, which updateVersionLabel adds back at the end of
        // this method.
        container.removeAllViews();
        RelativeLayout.LayoutParams layoutParam =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        if (payType.equals("MOBILE_QCOIN")) {
            optionsPanel.setPayInfo(payInfo);
            // pick the display mode of the options panel
            if (isAmountZero()) {
                // The checks run in order, so a zero balance always wins: balance "0" gives mode
                // 4; balance "50" with no "Y" flag gives 3 for account type "2", else 2; balance
                // "50", order "30" and option flag "Y" give 1; order "80" with a flag set gives 4.
                optionsPanel.setMode(4);
            } else if (isNoFlagSet()) {
                if ("2".equals(payInfo.accountType)){
                    optionsPanel.setMode(3);

                } else {
                    optionsPanel.setMode(2);
                }
            } else if (isAmountSufficient()) {
                if (isOptionEnabled()) {
                    optionsPanel.setMode(1);
                } else {
                    optionsPanel.setMode(0);
                }
            } else {
                optionsPanel.setMode(4);
            }
            // A new scroll view is made on each type change, and the options panel is given the
            // new one after its view is placed inside it.
            scrollView = new CustomScrollView(activity);
            scrollView.addView(optionsPanel.getView(),
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(scrollView,layoutParam);
            optionsPanel.setScrollView(scrollView);
        }
        // Runs for every payment type, so the label appears even when no options list was added,
        // and it is added after the scroll view.
        updateVersionLabel(UiUtils.getConfiguration(activity));
    }

    private void updateVersionLabel(Configuration conf) {
        if (versionText == null) {
            versionText = new TextView(activity);
            // A generated id gives the label an identity inside the RelativeLayout without a fixed
            // id.
            versionText.setId(UiUtils.generateViewId());
            versionText.setSingleLine();
            versionText.setTextColor(0xFF333333);
            versionText.setTextSize(10f);
            versionText.setText(StringResources.getString(StringResources.StringKey.version_start) + Constants.VERSION);
        } else {
            container.removeView(versionText);
        }
        int rightMargin = UiUtils.dpToPx(activity, 15);
        // The label sits 15dp from the right edge in portrait and 25dp in landscape.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rightMargin = UiUtils.dpToPx(activity, 25);
        }
        containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        containerParams.rightMargin = rightMargin;
        // Fresh layout params are built on every call, so the margin always matches the
        // configuration passed in.
        container.addView(versionText, containerParams);
    }

    public void onConfigurationChanged(Configuration conf) {
        // Only the version label depends on orientation here, so it is the only part rebuilt.
        updateVersionLabel(conf);
    }

}
