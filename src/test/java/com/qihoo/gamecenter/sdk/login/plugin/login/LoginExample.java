package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The 360 login plugin's example (run with ./start): the common login parameters, an account remembered and read
 * back beside the server's history, and the login-page statistic sent twice but recorded once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {
    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(LoginExample.class);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");

        System.out.println("login params: " + new TreeMap<>(LoginDispatcher.buildLoginParams(context)));

        new AccountHistory(context, null).addUser("player1", "0123456789abcdef0123456789abcdef");
        AccountHistory history = new AccountHistory(context, new LinkedList<>(Arrays.asList("old_player")));
        System.out.println("accounts (most recent first): " + Arrays.toString(history.getUsernames()));
        System.out.println("player1 has a saved password: " + history.findUser("player1").hasValidPassword());

        LoginStatSenderTest.sendAndWait(context, "1");
        LoginStatSenderTest.sendAndWait(context, "1");
        System.out.println("login stat sent twice, recorded by the server: "
                + LoginStatSenderTest.recorded(context, "860000000000001") + " time(s)");
    }
}
