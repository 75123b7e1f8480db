package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
 * The 360 login plugin's example (run with ./start): the common login parameters, an account login dispatched to the
 * sign-in service, an account remembered and read back beside the server's history, the login-page statistic sent
 * twice but recorded once, and the minimum app-store version checked on Wi-Fi.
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

        LoginParams params = new LoginParams();
        params.setLoginStep(2);
        params.setUserId("player1");
        params.setSessionToken("session-example");
        params.setAppKey("qihoo-app-key");
        LoginDispatcher.dispatchLogin(context, new Intent(), params,
                result -> System.out.println("account login (step 2): " + result), true);

        new AccountHistory(context, null).addUser("player1", "0123456789abcdef0123456789abcdef");
        AccountHistory history = new AccountHistory(context, new LinkedList<>(Arrays.asList("old_player")));
        System.out.println("accounts (most recent first): " + Arrays.toString(history.getUsernames()));
        System.out.println("player1 has a saved password: " + history.findUser("player1").hasValidPassword());

        LoginStatSenderTest.sendAndWait(context, "1");
        LoginStatSenderTest.sendAndWait(context, "1");
        System.out.println("login stat sent twice, recorded by the server: "
                + LoginStatSenderTest.recorded(context, "860000000000001") + " time(s)");

        SharedPreferences prefs = context.getSharedPreferences("qh_login_plugin", Context.MODE_PRIVATE);
        AppStoreMinVerUpdaterTest.network(context, ConnectivityManager.TYPE_WIFI);
        AppStoreMinVerUpdaterTest.check(context, prefs);
        System.out.println("minimum app-store version, checked on Wi-Fi: " + prefs.getInt("appstore_service_min_ver", 0));
    }
}
