package com.qihoo.gamecenter.sdk.pay.login;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.CallbackHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {

    /** The pay module's host screen: it hands the login result back to the game. */
    public static class Host extends Activity implements CallbackHost {
        String result;

        @Override
        public void execCallback(String result) {
            this.result = result;
        }
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static String login(LoginBridge bridge, Host host, String result) {
        bridge.onLoginResult(host, result);
        assertTrue(host.isFinishing());
        assertEquals("action_login_finish", lastBroadcast().getAction());
        assertEquals(host.getPackageName(), lastBroadcast().getStringExtra("packagename"));
        return host.result;
    }

    private static boolean loginSuccess() {
        return lastBroadcast().getBooleanExtra("login_success", false);
    }

    @Test
    public void loginResultGoesBackAndThePayModuleGoesOn() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LoginBridge bridge = new LoginBridge();
        bridge.moduleParams = new Intent("pay.module").putExtra("amount", 600);
        JSONObject back = new JSONObject(login(bridge, host,
                "{\"errno\":0,\"data\":{\"access_token\":\"at-1\",\"expires_in\":36000}}"));
        assertEquals(0, back.getInt("error_code"));
        assertTrue(loginSuccess());
        assertEquals("{\"access_token\":\"at-1\",\"expires_in\":\"36000\"}", back.getJSONObject("data").toString());
        Intent payModule = shadowOf(host).getNextStartedActivity();
        assertEquals("pay.module", payModule.getAction());
        assertEquals(600, payModule.getIntExtra("amount", 0));
    }

    @Test
    public void failedCancelledAndEmptyLogins() throws Exception {
        LoginBridge bridge = new LoginBridge();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("{\"error_code\":4010201,\"data\":{\"errmsg\":\"expired\"}}",
                login(bridge, host, "{\"errno\":4010201,\"data\":{\"errmsg\":\"expired\"}}"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse("a failed login", loginSuccess());

        host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("no data", "{\"error_code\":0,\"data\":\"\"}", login(bridge, host, "{\"errno\":0}"));
        assertFalse("no data", loginSuccess());
        host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("{}", login(bridge, host, ""));
        assertFalse("an empty result", loginSuccess());

        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        bridge.onLoginCancel(host);
        assertEquals(sent + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals("action_login_finish", lastBroadcast().getAction());
        assertFalse("a cancelled login", loginSuccess());
    }
}
