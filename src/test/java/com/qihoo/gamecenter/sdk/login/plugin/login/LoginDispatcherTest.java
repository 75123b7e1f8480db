package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qihoo.antispam.deviceinfo.Md5Utils;
import com.qihoo.gamecenter.sdk.login.plugin.task.TaskTermination;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginDispatcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final TaskTermination termination = new TaskTermination() {
        @Override
        public void onTaskTerminated(String result) {
            results.add(result);
        }
    };

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("860000000000042");
    }

    private static LoginParams params(int step, String token) {
        LoginParams params = new LoginParams();
        params.setLoginStep(step);
        params.setUserId("u1");
        params.setSessionToken(token);
        params.setAppKey("qihoo-app-key");
        params.setRedirectUrl("app://back");
        return params;
    }

    private JSONObject dispatch(LoginParams params) throws Exception {
        results.clear();
        LoginDispatcher.dispatchLogin(context, new Intent(), params, termination, true);
        assertEquals(1, results.size());
        return new JSONObject(results.get(0));
    }

    @Test
    public void stepsGoToAccountOrWebLogin() throws Exception {
        for (int step : new int[]{2, 3, 5}) {
            JSONObject auth = dispatch(params(step, "session-1"));
            assertEquals(0, auth.getInt("errno"));
            assertEquals(step, auth.getJSONObject("data").getInt("step"));
            assertEquals("u1", auth.getJSONObject("data").getString("user_id"));
        }
        JSONObject web = dispatch(params(4, null));
        assertEquals(0, web.getInt("errno"));
        assertEquals("app://back", web.getJSONObject("data").getString("redirect_uri"));

        results.clear();
        LoginDispatcher.dispatchLogin(context, new Intent(), params(7, "session-1"), termination, true);
        assertTrue("an unknown step starts no task", results.isEmpty());
    }

    @Test
    public void refusedLogins() throws Exception {
        assertEquals("no session token", 4010201, dispatch(params(2, "")).getInt("errno"));
        LoginParams noKey = params(4, null);
        noKey.setAppKey(null);
        assertEquals("no app key", -1, dispatch(noKey).getInt("errno"));
        try {
            LoginDispatcher.dispatchLogin(context, new Intent(), params(3, "s"), null, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            LoginDispatcher.dispatchTask(context, new Intent(), params(3, "s"), null, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void loginParamsCarryDeviceAndChannel() {
        Map<?, ?> params = LoginDispatcher.buildLoginParams(context);
        assertEquals(Md5Utils.md5("860000000000042"), params.get("mid"));
        assertEquals("t360", params.get("mgsdk_channel"));
        assertEquals("2", params.get("mgsdk_login_type"));
        assertEquals("", params.get("oaid"));
        assertEquals(android.os.Build.MODEL, params.get("model"));
        assertFalse(String.valueOf(params.get("qdas_m2")).isEmpty());
        assertEquals(params.get("m2"), params.get("qdas_m2"));
    }
}
