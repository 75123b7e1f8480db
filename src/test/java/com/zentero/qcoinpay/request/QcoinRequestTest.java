package com.zentero.qcoinpay.request;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.zentero.framework.net.http.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q-coin pay and pay-password resets, answered by the QcoinBackend stand-in; the signing and encryption of each form. */
@RunWith(RobolectricTestRunner.class)
public class QcoinRequestTest {
    static final String KEY_IV = "0123456789abcdefFEDCBA9876543210";

    /** Records the answer that reaches the caller's Callback. */
    public static class Answer implements HttpHelper.Callback {
        public int status;
        public String body;
        boolean done;

        @Override
        public void onResult(int statusCode, String response) {
            status = statusCode;
            body = response;
            done = true;
        }

        /** Lets the main looper run until the answer arrives (20 s at most). */
        public Answer await() throws InterruptedException {
            for (int i = 0; i < 400 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return this;
        }
    }

    @Test
    public void payByPasswordIsSignedEncryptedAndAnsweredUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        Map<String, String> form = new QcoinPayRequest(activity, answer).requestQcoinPay("123456", "tok1", KEY_IV).params;

        assertEquals("{\"errno\":0,\"data\":{\"token\":\"tok1\",\"pay_status\":\"unpaid\"}}", answer.await().body);
        assertEquals(md5("360pay360123456"), decrypt(form.get("qid_paypwd")));
        assertSigned(form);

        Answer mobile = new Answer();
        form = new QcoinPayRequest(activity, mobile).requestQcoinMobilePay("8888", "tok2", KEY_IV).params;
        assertEquals("8888", form.get("yaphonepwd"));
        assertEquals(200, mobile.await().status);
        assertTrue(mobile.body, mobile.body.contains("\"pay_status\":\"unpaid\""));
        assertSigned(form);
    }

    @Test
    public void resetByQuestionOrSmsCodeSendsMd5s() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer byQuestion = new Answer();
        Map<String, String> form = new ResetPayPwdRequest(activity, byQuestion)
                .resetPwdByQuestion("654321", "3", "cat", "tok3", KEY_IV).params;
        assertEquals(md5("360pay360cat"), form.get("reset_answer"));
        assertEquals(md5("360pay360654321"), form.get("reset_paypass"));
        assertEquals(md5("654321"), form.get("reset_paypass_md5"));
        assertSigned(form);
        assertEquals("{\"errno\":0,\"data\":{\"token\":\"tok3\",\"reset\":1}}", byQuestion.await().body);

        Answer bySms = new Answer();
        form = new ResetPayPwdRequest(activity, bySms).resetPwdBySmsCode("", "654321", "tok4", KEY_IV).params;
        assertEquals("sms_code", form.get("by"));
        assertEquals("{\"errno\":1,\"errmsg\":\"missing reset_smscode\"}", bySms.await().body);
    }

    @Test
    public void resetByLoginPasswordAndAnswerEncryptsEachValue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        Map<String, String> form = new ResetPayPwdQuestionRequest(activity, answer)
                .resetPwdByAnswers("login-pw", "654321", "5", "Beijing", "tok5", KEY_IV).params;
        assertEquals(md5("360pay360Beijing"), decrypt(form.get("answer")));
        assertEquals(md5("login-pw"), decrypt(form.get("loginpwd")));
        assertEquals(md5("360pay360654321"), decrypt(form.get("paypwd")));
        assertEquals(md5("654321"), decrypt(form.get("paypwdo")));
        assertSigned(form);
        assertEquals("{\"errno\":0,\"data\":{\"token\":\"tok5\",\"reset\":1}}", answer.await().body);
    }

    /** secure_url_paras holds the fields before it, sorted; sign is the MD5 of all fields but itself, then the key. */
    private static void assertSigned(Map<String, String> form) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>(form);
        fields.remove("sign");
        String secure = fields.remove("secure_url_paras");
        assertEquals(join(fields), decrypt(secure));
        fields.put("secure_url_paras", secure);
        assertEquals(md5(join(fields) + KEY_IV), form.get("sign"));
    }

    private static String join(TreeMap<String, String> fields) {
        return fields.toString().replaceAll("^\\{|\\}$", "").replace(", ", "&");
    }

    private static String decrypt(String base64) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY_IV.substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(KEY_IV.substring(16).getBytes()));
        return new String(aes.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
