package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.gamecenter.sdk.common.net.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginStatSenderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String deviceId = UUID.randomUUID().toString();

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    /** How many login stats the statistics server holds for this device. */
    static int recorded(Context context, String deviceId) throws Exception {
        String count = HttpHelper.doGet(context, "http://stats.example/system/login/count?mid=" + Md5Utils.md5(deviceId), null);
        return new JSONObject(count).getInt("count");
    }

    static void sendAndWait(Context context, String fromType) throws InterruptedException {
        new LoginStatSender(context, new Intent()).sendStat(fromType);
        for (int i = 0; i < 100 && PrefHelper.getString(context, "login_stat_sended").isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void statIsSentOncePerInstall() throws Exception {
        sendAndWait(context, "1");
        assertEquals("true", PrefHelper.getString(context, "login_stat_sended"));
        sendAndWait(context, "2");
        Thread.sleep(300);
        assertEquals(1, recorded(context, deviceId));
    }

    @Test
    public void noPageTypeNoStat() throws Exception {
        new LoginStatSender(context, new Intent()).sendStat("");
        Thread.sleep(300);
        assertEquals("", PrefHelper.getString(context, "login_stat_sended"));
        assertEquals(0, recorded(context, deviceId));
    }
}
