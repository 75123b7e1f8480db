package com.qihoo.crypto.cipher;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void desRoundTripUnderARandomKeyThatRsaWraps() {
        String key = DesCipher.generateRandomId();
        assertEquals(8, key.length());
        String sealed = DesCipher.desEncrypt("订单 42 已支付", key);
        assertEquals("订单 42 已支付", DesCipher.desDecrypt(sealed, key));
        assertEquals(128, Base64.decode(RsaCipher.rsaEncrypt(key), 0).length);
    }

    @Test
    public void unusableInputGivesNull() {
        assertNull(DesCipher.desEncrypt("text", "7-bytes"));
        assertNull(DesCipher.desDecrypt(DesCipher.desEncrypt("text", "8-bytes!"), "9-bytes!!"));
        assertNull(DesCipher.desEncrypt("", "8-bytes!"));
        assertNull(RsaCipher.rsaEncrypt(""));
        assertNull(RsaCipher.rsaEncrypt(new String(new char[118]).replace('\0', 'x')));
    }
}
