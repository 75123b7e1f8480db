package com.zentero.qcoinpay.payview.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.json.models.PayInfo;
import com.zentero.qcoinpay.json.models.PayRequest;
import com.zentero.qcoinpay.model.PayModel;
import com.zentero.qcoinpay.payview.adapter.PaymentAdapter;
import com.zentero.qcoinpay.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** The Q-coin payment panel: its display mode from the account, its views, and the payment-option rows. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPanelTest {

    static PayInfo payInfo(String orderAmount, String balance, String bindFlag, String optionFlag, String accountType) {
        PayInfo info = new PayInfo();
        info.orderAmount = orderAmount;
        info.balance = balance;
        info.bindFlag = bindFlag;
        info.optionFlag = optionFlag;
        info.accountType = accountType;
        return info;
    }

    static PaymentPanel qcoinPanel(Activity activity, PayInfo info) {
        PaymentPanel panel = new PaymentPanel(activity, new PayRequest(), new PayModel());
        panel.setPayInfo(info);
        panel.selectPayType("MOBILE_QCOIN");
        return panel;
    }

    @Test
    public void qcoinPanelShowsTheOptionsAndTheVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentPanel panel = qcoinPanel(activity, payInfo("6", "10", "Y", "N", "1"));
        RelativeLayout container = panel.getContainer();
        assertEquals(2, container.getChildCount());
        View options = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertSame(panel.optionsPanel.getView(), options);
        assertEquals("订单金额 6 Q币, 余额 10 Q币\n请输入支付密码",
                ((TextView) ((ViewGroup) options).getChildAt(0)).getText().toString());
        TextView version = (TextView) container.getChildAt(1);
        assertEquals("版本 1.0", version.getText().toString());

        panel.selectPayType("MOBILE_QCOIN");
        assertSame(options, ((ViewGroup) container.getChildAt(0)).getChildAt(0));
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        panel.onConfigurationChanged(landscape);
        assertEquals(UiUtils.dpToPx(activity, 25), ((RelativeLayout.LayoutParams) version.getLayoutParams()).rightMargin);
        panel.selectPayType("OTHER");
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void displayModeFollowsBalanceFlagsAndAccountType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(4, qcoinPanel(activity, payInfo("6", "0", "Y", "Y", "1")).optionsPanel.mode);
        assertEquals(3, qcoinPanel(activity, payInfo("6", "10", "N", "N", "2")).optionsPanel.mode);
        assertEquals(2, qcoinPanel(activity, payInfo("6", "10", null, null, "1")).optionsPanel.mode);
        assertEquals(1, qcoinPanel(activity, payInfo("10", "10", "N", "Y", "1")).optionsPanel.mode);
        assertEquals(0, qcoinPanel(activity, payInfo("6", "10", "Y", "N", "1")).optionsPanel.mode);
        assertEquals(4, qcoinPanel(activity, payInfo("10.5", "10", "Y", "Y", "1")).optionsPanel.mode);
    }

    @Test
    public void paymentOptionRowsMarkTheSelectedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentAdapter adapter = new PaymentAdapter(activity, new String[] { "Q币余额", "手机支付" });
        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        assertEquals(2, adapter.getCount());
        assertEquals("手机支付", ((TextView) ((ViewGroup) second).getChildAt(0)).getText().toString());
        ImageView firstIcon = (ImageView) ((ViewGroup) first).getChildAt(1);
        ImageView secondIcon = (ImageView) ((ViewGroup) second).getChildAt(1);
        assertNotSame(firstIcon.getDrawable(), secondIcon.getDrawable());

        Drawable checked = firstIcon.getDrawable();
        adapter.setSelectedPosition(1);
        assertSame(second, adapter.getView(1, second, null));
        assertSame(checked, secondIcon.getDrawable());
    }
}
