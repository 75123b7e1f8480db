package com.unicom.sdklibrary;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;

import app.net.HttpUtil;
import app.net.LoadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Cellular.class)
public class WuVerificationTest {
    private static final String OK = "{\"code\":\"000000\",\"respCode\":\"0\"}";
    private static final String NO_NETWORK = "{\"code\":\"100004\",\"respCode\":\"-1\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WuVerification verification = WuVerification.getInstance();

    @Before
    public void init() throws Exception {
        Cellular.setUp();
        assertEquals(OK, init("test-client"));
    }

    private String init(String clientId) throws Exception {
        Cellular.Answer answer = new Cellular.Answer();
        verification.init(app, "test-secret", clientId, answer);
        return answer.get();
    }

    @Test
    public void initRefusesAnAppTheServiceDoesNotKnow() throws Exception {
        assertEquals("{\"code\":\"200001\",\"respCode\":\"-1\"}", init(""));
    }

    @Test
    public void preLoginGivesTheMaskedNumber() throws Exception {
        Cellular.Answer answer = new Cellular.Answer();
        verification.preLogin(app, 5000, answer);
        JSONObject result = new JSONObject(answer.get());
        assertEquals("000000", result.getString("code"));
        assertTrue(result.getString("maskMobile").matches("186\\*{4}\\d{4}"));
        assertEquals("4G", result.getString("netType"));
    }

    @Test
    public void loginGivesAnAccessToken() throws Exception {
        Cellular.Answer answer = new Cellular.Answer();
        verification.login(app, 5000, answer);
        assertGivesAToken(answer.get());
    }

    @Test
    public void mobileVerifyGivesAVerificationToken() throws Exception {
        Cellular.Answer answer = new Cellular.Answer();
        verification.mobileVerify(app, 5000, answer);
        assertGivesAToken(answer.get());
    }

    private static void assertGivesAToken(String json) throws Exception {
        JSONObject result = new JSONObject(json);
        assertEquals("000000", result.getString("code"));
        assertTrue(result.getString("accessToken").matches("[0-9a-f]{32}"));
    }

    @Test
    public void progressDialogShowsTheTextUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WuVerification.showProgress(activity, "请稍候");
        LoadingDialog dialog = LoadingDialog.current;
        assertTrue(dialog.isShowing());
        assertEquals("请稍候", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        WuVerification.dismissProcess();
        assertFalse(dialog.isShowing());
        assertNull(LoadingDialog.current);
    }

    @Test
    public void requestsAreSignedWithTheSecret() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", WuVerification.md5("123456"));
        Uri query = Uri.parse(WuVerification.buildPreLoginParams());
        String time = query.getQueryParameter("reqTimeStamp");
        String authorization = WuVerification.md5("$test-secret$test-client$" + time + "$" + app.getPackageName() + "$test-secret$");
        assertEquals(authorization, query.getQueryParameter("authorization"));
        assertEquals(WuVerification.md5("authorization=" + authorization + "&businessType=1&clientId=test-client"
                + "&clientType=Android&deviceId=&deviceOs=&msgId=" + query.getQueryParameter("msgId") + "&netType="
                + "&packageSign=&privateIp=" + query.getQueryParameter("privateIp") + "&reqTimestamp=" + time
                + "&version=1.1.1&clientSecret=test-secret"), query.getQueryParameter("sign"));
    }

    @Test
    public void requestsStopWithoutSimOrMobileData() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (int step = 0; step < 2; step++) {
            shadowOf(telephony).setSimState(step == 0 ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
            shadowOf(telephony).setDataEnabled(step == 0);
            Cellular.Answer answer = new Cellular.Answer();
            WuVerification.verifyListener = answer;
            WuVerification.requestNet(app, 5000, 1003);
            assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
            assertEquals(NO_NETWORK, answer.get());
        }
    }

    @Test
    public void aRequestLetsGoOfTheCellularNetworkOnceItHasIt() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Cellular.Answer answer = new Cellular.Answer();
        WuVerification.verifyListener = answer;
        WuVerification.requestNet(app, 5000, 1003);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(100));
        }
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertGivesAToken(answer.get());
    }

    @Test
    public void aCachedAccessCodeIsUsedOnlyWhileTheServiceHoldsItValid() throws Exception {
        Cellular.Answer answer = new Cellular.Answer();
        verification.preLogin(app, 5000, answer);
        String maskMobile = new JSONObject(answer.get()).getString("maskMobile");
        String accessCode = WuVerification.accessCode;
        WuVerification.preLoginListener = answer = new Cellular.Answer();
        WuVerification.requestNet(app, 5000, 1005);
        assertEquals(maskMobile, new JSONObject(answer.get()).getString("maskMobile"));
        assertEquals(accessCode, WuVerification.accessCode);

        WuVerification.accessCode = "expired";
        WuVerification.preLoginListener = answer = new Cellular.Answer();
        WuVerification.requestNet(app, 5000, 1005);
        assertEquals("000000", new JSONObject(answer.get()).getString("code"));
        assertNotEquals("expired", WuVerification.accessCode);
    }

    @Test
    public void loginRetriesOnceWithANewAccessCodeAfter1004AndTracesTheRefusal() throws Exception {
        WuVerification.accessCode = "expired";
        Cellular.Answer answer = new Cellular.Answer();
        WuVerification.loginListener = answer;
        WuVerification.requestNet(app, 5000, 1002);
        assertEquals("000000", new JSONObject(answer.get()).getString("code"));

        JSONArray traces = new JSONArray(HttpUtil.httpGetFollow(
                "https://auth.example/terminal/log/msg/trace?clientId=test-client", null, null, 5000));
        JSONObject trace = traces.getJSONObject(traces.length() - 1);
        assertTrue(trace.getString("msg").contains("\"respCode\":\"1004\""));
        assertEquals("2", trace.getString("serviceId"));
        assertEquals("1.2.3", trace.getString("sdkVersion"));
    }
}
