package com.qihoo.gamecenter.push;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.qihoo.crypto.cipher.DesCipher;
import com.qihoo.crypto.cipher.RsaCipher;
import com.qihoo.gamecenter.sdk.common.isp.CarrierTest;
import com.qihoo.gamecenter.sdk.common.isp.TelephoneUtils;
import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.DnsMessageTest;
import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.Question;
import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.ResourceRecord;
import com.qihoo.pushsdk.QPushMessageReceiverTest;
import com.qihoo.pushsdk.cx.QPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The 360 game-centre pieces' example (run with ./start): a QPush message shown as a notification and its click
 * opening the page, a DNS TXT answer parsed and printed, a DES round trip under an RSA-wrapped random key, and the
 * SIM readiness answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterPiecesExample {
    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(GameCenterPiecesExample.class);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QPushMessageReceiverTest.push(app, QPushReceiver.ACTION_MESSAGE, "push-1", QPushMessageReceiverTest.MESSAGE);
        Notification shown = QPushMessageReceiverTest.notification(app, "push-1");
        System.out.println("push " + QPushMessageReceiverTest.MESSAGE + "\n  notification: "
                + shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        System.out.println("  clicked: " + page.getComponent().getShortClassName() + " page_url=" + page.getStringExtra("page_url"));

        byte[] msg = DnsMessageTest.txtResponse();
        DataInputStream di = DnsMessageTest.sections(msg);
        System.out.print("DNS question: " + Question.read(di, msg).summary() + "DNS answer:\n" + ResourceRecord.read(di, msg).describeShort());

        String key = DesCipher.generateRandomId();
        String sealed = DesCipher.desEncrypt("订单 42 已支付", key);
        System.out.println("DES key " + key + ", RSA-wrapped: " + Base64.decode(RsaCipher.rsaEncrypt(key), 0).length
                + " bytes; sealed " + sealed.trim() + " -> opened: " + DesCipher.desDecrypt(sealed, key));

        System.out.println("SIM readiness, no SIM: " + TelephoneUtils.isReadySim(app));
        CarrierTest.telecomSim(app);
        System.out.println("SIM readiness, China Telecom SIM 46011 with mobile data: " + TelephoneUtils.isReadySim(app)
                + " (2 = telecom)");
    }
}
