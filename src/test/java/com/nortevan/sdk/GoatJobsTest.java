package com.nortevan.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevan.base.cache.Cache;
import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.permission.OnPermission;
import com.nortevan.base.phone.Device;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.event.LogBody;
import com.nortevan.event.LogUtils;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.qpush.report.QdasStandIn;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Start;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.cocos2dx.lua.Start.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The game's SDK jobs as the Lua side calls them, through GoatSDK, the 360 stand-in and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoatJobsTest {
    private static final String ROLE = "{\"ServerId\":1,\"RoleId\":\"r1\",\"RoleName\":\"n\",\"ServerName\":\"s\",\"RoleLevel\":\"3\"";
    private static final String PAY = "{\"RoleLevel\":1,\"ServerId\":\"1\",\"RoleId\":\"r1\",\"RoleName\":\"n\",\"cpOrderId\":\"c1\","
            + "\"ProductId\":\"p1\",\"PayMoney\":6,\"Description\":\"d\",\"Currency\":\"CNY\",\"ServerName\":\"s\",\"ext\":\"\"}";
    private AppActivity activity;

    @Before
    public void startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxLuaJavaBridge.calls.clear();
        Matrix.paid = false;
        Matrix.cancelled = false;
    }

    /** Waits for the last answer Lua got on callback id. */
    private static JSONObject lua(final int id) throws Exception {
        await(() -> answer(id) != null);
        return new JSONObject(answer(id));
    }

    private static String answer(int id) {
        String found = null;
        for (String call : new ArrayList<>(Cocos2dxLuaJavaBridge.calls)) {
            found = call.startsWith(id + " ") ? call.substring(call.indexOf(' ') + 1) : found;
        }
        return found;
    }

    private static GoatUser user(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), 0, answer.getInt("errCode"));
        return new Gson().fromJson(answer.getString("data"), GoatUser.class);
    }

    private GoatUser login() throws Exception {
        AppActivity.goatLogin(1);
        return user(lua(1));
    }

    @Test
    public void startFetchesTheConfigAndLogsTheInstallOnce() throws Exception {
        await(() -> Cache.getInstance().getFileCache(activity).readBoolean("goat_install_log"));
        await(() -> ConfigStorage.getCfg() != null);
        assertEquals("https://customer.studio.example/game-key-release/cs", ConfigStorage.getCfg().getCsUrl());
        int installs = installsLogged();
        assertTrue(installs > 0);
        // the game starts again, with the same app data
        activity.getApplication().onCreate();
        Robolectric.buildActivity(AppActivity.class).setup();
        Start.settle();
        assertEquals(installs, installsLogged());
    }

    /** The install logs that the Goat backend stand-in got from this device. */
    private static int installsLogged() throws Exception {
        URL url = new URL("https://api-ga.studio.example/standin/installs?deviceId=" + Device.get(Device.Info.DEVICE_ID));
        return new JSONObject(QdasStandIn.read((HttpURLConnection) url.openConnection())).getInt("data");
    }

    @Test
    public void anEventLogCarriesItsParamsAndTheCommonFields() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        JsonObject value = JsonParser.parseString(new LogUtils().generateLogEntityList(activity, "level_up", new LogBody(activity), params))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("value");
        assertEquals("3", value.get("level").getAsString());
        assertEquals("3.2.30", value.get("sdkVersion").getAsString());
    }

    @Test
    public void anInterruptedPermissionRequestGrantsNothing() {
        final List<String> answers = new ArrayList<>();
        GoatPermissions.with(activity).permission(Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                answers.add("granted " + granted);
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                answers.add("denied " + denied);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Fragment request = activity.getFragmentManager().findFragmentByTag(GoatPermissions.RequestFragment.class.getName());
        // what Android delivers when the request is interrupted
        request.onRequestPermissionsResult(985, new String[0], new int[0]);
        assertEquals(Collections.singletonList("denied [" + Manifest.permission.ACCESS_FINE_LOCATION + "]"), answers);
    }

    @Test
    public void loginStoresThe360UsersGoatAccount() throws Exception {
        GoatUser user = login();
        assertTrue(user.getUserId().startsWith("qh"));
        assertEquals(user.getToken(), AccessUserStorage.getAuthUser(activity).getToken());
        assertTrue(Cache.getInstance().getFileCache(activity).readString("goat_auth_user", "").contains(user.getToken()));
    }

    @Test
    public void aClosedLoginAnswersLuaWithAFailure() throws Exception {
        Matrix.cancelled = true;
        AppActivity.goatLogin(1);
        assertEquals(-1, lua(1).getInt("errCode"));
    }

    @Test
    public void logoutClearsTheUserAndTheBackendThenRefusesWithItsOwnMessage() throws Exception {
        login();
        AppActivity.goatLogout(6);
        await(() -> !AccessUserStorage.exist(activity));
        assertEquals("", Cache.getInstance().getFileCache(activity).readString("goat_auth_user", ""));

        AppActivity.goatGetUserInfo(5);
        JSONObject refused = lua(5);
        assertEquals(-1, refused.getInt("errCode"));
        assertTrue(refused.getString("message"), refused.getString("message").contains("not signed in"));
        assertEquals("goatLogout's Lua callback is never answered", null, answer(6));
    }

    @Test
    public void logoutAlsoForgetsTheTokenOfAnEarlierVersion() throws Exception {
        Cache.getInstance().getFileCache(activity).writeString("goat_user_token", "gt earlier-token");
        login();
        AppActivity.goatLogout(6);
        await(() -> !AccessUserStorage.exist(activity));
    }

    @Test
    public void switchAccountSignsInAnotherUser() throws Exception {
        GoatUser first = login();
        AppActivity.goatSwitchAccount(2);
        GoatUser second = user(lua(2));
        assertNotEquals(first.getUserId(), second.getUserId());
        assertEquals(second.getToken(), AccessUserStorage.getAuthUser(activity).getToken());
    }

    @Test
    public void the360SidesOwnEventsReachTheListener() throws Exception {
        AppActivity.setGoatListener(9);
        Matrix.fire(Matrix.SWITCH_ACCOUNT);
        GoatUser switched = user(lua(9));
        Cocos2dxLuaJavaBridge.calls.clear();
        Matrix.fire(Matrix.LOGIN_BY_360);
        assertNotEquals(switched.getToken(), user(lua(9)).getToken());
        assertFalse("the listener is kept for the next event", Cocos2dxLuaJavaBridge.released.contains(9));
    }

    @Test
    public void realNameMarksTheUserAuthenticatedAndAdult() throws Exception {
        assertFalse(login().isAuthentication());
        AppActivity.playMustRealNameAuth(3);
        GoatUser user = user(lua(3));
        assertTrue(user.isAuthentication() && user.isAdult());
    }

    @Test
    public void aClosedRealNameWindowLeavesTheUserUnverified() throws Exception {
        login();
        Matrix.cancelled = true;
        AppActivity.playMustRealNameAuth(3);
        assertEquals(-1, lua(3).getInt("errCode"));
        assertFalse(AccessUserStorage.getAuthUser(activity).isAuthentication() || AccessUserStorage.getAuthUser(activity).isAdult());
    }

    @Test
    public void payIsUnpaidUnlessThe360SidePays() throws Exception {
        AccessUserStorage.clear(activity);
        AppActivity.goatPay(PAY, 2);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue("the server's message", ShadowToast.getTextOfLatestToast().contains("not signed in"));
        assertEquals("no order, no answer", null, answer(2));

        login();
        AppActivity.goatPay(PAY, 2);
        assertEquals("{\"paySuccess\":false}", lua(2).toString());
        Matrix.paid = true;
        AppActivity.goatPay(PAY, 4);
        assertEquals("{\"paySuccess\":true,\"PayMoney\":\"6.0\"}", lua(4).toString());
    }

    @Test
    public void rolesReachThe360SideWithTheirEventType() throws Exception {
        Matrix.roles.clear();
        AppActivity.goatBindRole(ROLE + "}");
        AppActivity.channelGameRole(ROLE + ",\"EnterType\":\"1\",\"Power\":\"0\",\"VipLevel\":\"2\",\"UnionId\":\"u\","
                + "\"UnionName\":\"un\",\"RegisterTime\":1,\"Gold\":5}");
        assertEquals("", Matrix.roles.get(0).get("type"));
        assertEquals("enterServer", Matrix.roles.get(1).get("type"));
        assertEquals("r1", Matrix.roles.get(1).get("roleid"));
        assertEquals("2", Matrix.roles.get(1).get("vip"));
        AppActivity.channelGameRole("{\"ServerId\":1,\"RoleId\":\"r2\"}");
        assertEquals("r2", Matrix.roles.get(2).get("roleid"));
    }

    @Test
    public void faqOpensTheConfiguredCsPage() throws Exception {
        login();
        await(() -> ConfigStorage.getCfg() != null);
        AppActivity.goatShowFAQ(ROLE + "}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(ConfigStorage.getCfg().getCsUrl() + "?"));
    }

    @Test
    public void boundPhoneShowsInUserInfo() throws Exception {
        login();
        AppActivity.goatBindPhone("{\"Phone\":\"13800000000\",\"Captcha\":\"1234\"}", 4);
        assertEquals("no code sent yet", 400, lua(4).getInt("errCode"));

        AppActivity.goatSendSms("{\"Phone\":\"13800000000\"}", 3);
        assertEquals(0, lua(3).getInt("errCode"));
        Cocos2dxLuaJavaBridge.calls.clear();
        AppActivity.goatBindPhone("{\"Phone\":\"13800000000\",\"Captcha\":\"1234\"}", 4);
        assertEquals(0, lua(4).getInt("errCode"));
        AppActivity.goatGetUserInfo(5);
        assertEquals("{\"Phone\":\"13800000000\"}", lua(5).getString("data"));
    }

    @Test
    public void exitAnswersOnlyThePlayersConfirmation() {
        GoatSDK.getInstance().setGoatListener(null);
        final List<String> exits = new ArrayList<>();
        GoatIDispatcherSuccess<None> callback = (message, none) -> exits.add(message);
        GoatSDK.getInstance().exitGame(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exits.isEmpty());

        GoatSDK.getInstance().exitGame(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Exit Game"), exits);
    }
}
