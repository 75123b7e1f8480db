package com.qihoo.gamecenter.sdk.pay.card;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.gamecenter.sdk.common.crypto.DataEncryptor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the pay server reads from an encrypted string: the JSON under this run's session key, after the IV. */
    public static JSONObject decrypt(String encrypted) throws Exception {
        Field key = DataEncryptor.class.getDeclaredField("sessionKey");
        key.setAccessible(true);
        byte[] sealed = Base64.decode(encrypted, 0);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, (Key) key.get(DataEncryptor.getInstance()), new GCMParameterSpec(128, sealed, 0, 12));
        return new JSONObject(new String(cipher.doFinal(sealed, 12, sealed.length - 12), "UTF-8"));
    }

    public static void device(Context context) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("860000000000008");
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setLine1Number("13800000000");
    }

    @Before
    public void setUp() {
        device(context);
    }

    @Test
    public void quickInfoCarriesTheDeviceAndTheGivenCardFields() throws Exception {
        String encrypted = CreditUtil.getBindQuickInfo(context, "b-7", "6222000011112222", "13800000000");
        assertFalse(encrypted.contains("6222000011112222"));
        JSONObject bind = decrypt(encrypted);
        assertEquals(Md5Utils.md5("860000000000008"), bind.getString("did"));
        assertEquals("b-7", bind.getString("bindid"));
        assertEquals("6222000011112222", bind.getString("card_no"));
        assertEquals("13800000000", bind.getString("card_phone"));
        assertEquals(4, bind.length());
    }

    @Test
    public void quickInfoKeysAndEmptyFields() throws Exception {
        JSONObject full = decrypt(CreditUtil.getQuickInfo(context, "b-7", "6222", "12/30", "123", "138", "110101",
                "张三", "pwd", "CREDIT_QUICKPAY", "102", "1"));
        assertEquals("b-7", full.getString("bind_id"));
        assertEquals("12/30|123|110101|张三|pwd|CREDIT_QUICKPAY|102|1", full.getString("card_expire") + "|"
                + full.getString("cvv2") + "|" + full.getString("idno") + "|" + full.getString("accname") + "|"
                + full.getString("card_pwd") + "|" + full.getString("cardtype") + "|" + full.getString("sub_bank_code")
                + "|" + full.getString("need_bind"));

        JSONObject subBank = decrypt(CreditUtil.getSubBankQuickInfo(context, "b-8", "103"));
        assertEquals("b-8", subBank.getString("bind_id"));
        assertEquals("103", subBank.getString("sub_bank_code"));
        assertEquals(3, subBank.length());

        JSONObject empty = decrypt(CreditUtil.getQuickInfo(context, "", "", null, null, null, null, null, null, null, null, null));
        assertEquals("{\"did\":\"" + Md5Utils.md5("860000000000008") + "\"}", empty.toString());
        assertEquals(empty.toString(), decrypt(CreditUtil.getQuickInfo(context)).toString());
        assertNotEquals(CreditUtil.getQuickInfo(context), CreditUtil.getQuickInfo(context));
    }

    @Test
    public void deviceInfoWithAndWithoutPosition() throws Exception {
        JSONObject noFix = decrypt(CreditUtil.getDeviceInfo(context));
        assertEquals("460001234567890", noFix.getString("imsi"));
        assertEquals("13800000000", noFix.getString("mobile_num"));
        assertFalse(noFix.has("position"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90872345678901);
        fix.setLongitude(116.39745678901234);
        fix.setTime(1700000000000L);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        assertEquals("39.90872345678901|116.39745678901234|1700000000000",
                decrypt(CreditUtil.getDeviceInfo(context)).getString("position"));
        assertFalse(decrypt(CreditUtil.buildDeviceInfo(context, true)).has("position"));
    }
}
