package com.zentero.qcoinpay;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentero.qcoinpay.request.QcoinPayRequest;
import com.zentero.qcoinpay.request.QcoinRequestTest.Answer;
import com.zentero.qcoinpay.request.ResetPayPwdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pp.keypad.KeyboardBuilder;
import cn.pp.keypad.KeyboardBuilderTest;

import java.util.List;

/**
 * Q-coin pay and the PIN keypad's example (run with ./start): a pay request and a pay-password reset answered by the
 * Q-coin pay stand-in, then the shuffled keypad built on an Activity and one key pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class QcoinKeypadExample {
    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(QcoinKeypadExample.class);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String keyIv = "0123456789abcdefFEDCBA9876543210";

        Answer pay = new Answer();
        new QcoinPayRequest(activity, pay).requestQcoinPay("123456", "order-token-1", keyIv);
        System.out.println("pay with Q-coins: " + pay.await().status + " " + pay.body);

        Answer reset = new Answer();
        new ResetPayPwdRequest(activity, reset).resetPwdBySmsCode("246810", "654321", "order-token-1", keyIv);
        System.out.println("reset pay password by SMS code: " + reset.await().status + " " + reset.body);

        KeyboardBuilderTest.Keys keys = new KeyboardBuilderTest.Keys();
        KeyboardBuilder.getInstance().setListener(keys);
        LinearLayout keyboard = KeyboardBuilder.getInstance().buildKeyboard(activity, false);
        StringBuilder layout = new StringBuilder();
        for (List<Button> row : KeyboardBuilderTest.rows(keyboard)) {
            for (Button key : row) {
                layout.append(key.getText().length() == 0 ? "_" : key.getText()).append(' ');
            }
            layout.append("/ ");
        }
        System.out.println("keypad (shuffled; _ = clear, confirm): " + layout.toString().trim());
        Button firstKey = KeyboardBuilderTest.rows(keyboard).get(0).get(0);
        firstKey.performClick();
        System.out.println("pressed the key " + firstKey.getText() + ", the listener got: " + keys.reported);
    }
}
