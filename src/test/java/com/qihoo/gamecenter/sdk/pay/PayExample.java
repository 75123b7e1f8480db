package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.heepay.plugin.api.HPlugin;
import com.qihoo.gamecenter.sdk.pay.card.BankCardInfo;
import com.qihoo.gamecenter.sdk.pay.card.BankCardInfoTest;
import com.qihoo.gamecenter.sdk.pay.card.CreditUtil;
import com.qihoo.gamecenter.sdk.pay.card.CreditUtilTest;
import com.qihoo.gamecenter.sdk.pay.result.PayResult;
import com.qihoo.gamecenter.sdk.pay.weixin.WeixinPayTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The 360 game-centre pay pieces' example (run with ./start): WeChat orders answered by the billing stand-in (unpaid,
 * then refused without a login), a bank card parsed, and the encrypted quick-pay and device strings built.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(PayExample.class);
    }

    private static String named(String result) throws Exception {
        String[] parts = result.split("\\|", -1);
        for (Field code : PayResult.class.getFields()) {
            if (code.getInt(null) == Integer.parseInt(parts[0])) {
                return code.getName() + " order_id=" + parts[1] + " msg=" + parts[2];
            }
        }
        return result;
    }

    @Test
    public void run() throws Exception {
        Activity activity = WeixinPayTest.activityWithWeChat();
        String order = WeixinPayTest.ORDER;
        WeixinPayTest.pay(activity, order + "&channel_type=HEEPAY_WEIXIN");
        System.out.println("unpaid order, Heepay channel: Heepay asked to pay "
                + HPlugin.requests.get(HPlugin.requests.size() - 1) + " (the stand-in takes no payment)");
        WeixinPayTest.pay(activity, order);
        System.out.println("unpaid order, WAP channel: opens "
                + shadowOf(activity).getNextStartedActivity().getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
        System.out.println("an order without a login: "
                + named(WeixinPayTest.pay(activity, "https://pay.example/weixin/order?amount=600")));

        BankCardInfo card = BankCardInfo.parse(new JSONObject(BankCardInfoTest.CARD));
        System.out.println("bank card parsed: " + card.getBankName() + " " + card.getCardTypeName() + " *"
                + card.getCardLastNo() + ", limit per order " + card.getOrderLimit() + ", ui fields "
                + Arrays.toString(card.getUiFields()));

        Context context = activity.getApplication();
        CreditUtilTest.device(context);
        String quickInfo = CreditUtil.getBindQuickInfo(context, card.getBindId(), "6222000011116789", "13800000000");
        System.out.println("quick-pay info built: " + quickInfo.replace("\n", "") + " = " + CreditUtilTest.decrypt(quickInfo));
        System.out.println("device info built: " + CreditUtilTest.decrypt(CreditUtil.getDeviceInfo(context)));
    }
}
