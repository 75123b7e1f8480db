package com.qihoo.qpush.report;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.qpush.device.DeviceId;
import com.qihoo.qpush.report.control.ControlConfig;
import com.qihoo.qpush.report.network.SurvivalService;
import com.qihoo.qpush.report.session.AppConfig;
import com.qihoo.qpush.report.session.Preferences;
import com.qihoo.qpush.report.session.SessionManager;
import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.internal.CrashHandler;
import com.qihoo.sdk.report.internal.EventBuilder;
import com.qihoo.sdk.report.internal.Md5Utility;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.internal.VersionStore;
import com.qihoo.sdk.report.store.ReportStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static com.qihoo.qpush.report.QdasStandIn.arrived;
import static com.qihoo.qpush.report.QdasStandIn.await;
import static com.qihoo.qpush.report.QdasStandIn.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QHStatAgentTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final long since = System.currentTimeMillis();
    private final String mark = "m" + System.nanoTime();

    @Test
    public void eventIsStoredThenUploadedWithItsHeader() throws Exception {
        QHStatAgent.onEvent(context, "buy_" + mark, "gold", 2);
        QHStatAgent.upload(context);
        JSONObject data = await(since, "asdk", "buy_" + mark).getJSONObject("data");
        JSONObject event = data.getJSONArray("event").getJSONObject(0);
        assertEquals("gold", event.getString("label"));
        assertEquals(2, event.getInt("num"));
        assertEquals(QdasStandIn.APP_KEY, data.getJSONObject("header").getString("k"));
        assertEquals(QHStatAgent.getM2(context), data.getJSONObject("header").getString("m2"));
    }

    @Test
    public void pushEventIsSentAtOnceWithADefaultHeader() throws Exception {
        QHStatAgent.onPushEvent(context, "msg_" + mark, 1);
        JSONObject data = await(since, "asdk", "msg_" + mark).getJSONObject("data");
        assertEquals("__DC_PUSH__", data.getJSONArray("event").getJSONObject(0).getString("id"));
        assertEquals(1, data.getInt("type"));
        assertEquals("1", data.getJSONObject("header").getString("noH"));
    }

    @Test
    public void sessionAndPagesAreRecorded() throws Exception {
        QHStatAgent.onResume(context, "Home_" + mark);
        QHStatAgent.onPageStart(context, "Shop_" + mark);
        QHStatAgent.onPageEnd(context, "Shop_" + mark);
        QHStatAgent.onPause(context);
        drain();
        QHStatAgent.upload(context);
        String session = SessionManager.getSessionId(context);
        JSONObject shop = await(since, "asdk", "Shop_" + mark).getJSONObject("data").getJSONArray("activity").getJSONObject(0);
        assertEquals(session, shop.getString("session"));
        await(since, "asdk", "Home_" + mark, session);
        assertEquals(1, await(since, "asdk", "\"type\":3").getJSONObject("data").getJSONObject("header").getLong("ts"));
    }

    @Test
    public void crashIsCapturedAndTheDailyCountStartsAgainOnANewDay() throws Exception {
        QHStatAgent.onError(context);
        drain();
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // the daily limit was reached yesterday
        Preferences.putLong(context, TimeCache.TimeCacheKey.TodayExceptionDate.name(), StatRulesTest.yesterday());
        VersionStore.put(context, "TodayException", SdkInfo.getDailyExceptionLimit(context));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash_" + mark);
            }
        });
        thread.start();
        thread.join();
        assertEquals(1L, VersionStore.getLong(context, "TodayException", 0L));
        QHStatAgent.upload(context);
        JSONObject crash = await(since, "asdk", "crash_" + mark).getJSONObject("data").getJSONArray("exception").getJSONObject(0);
        assertEquals("fatal", crash.getString("type"));
    }

    @Test
    public void controlPolicyIsApplied() throws Exception {
        QHStatAgent.init(context);
        drain();
        ReportStore.saveEvent(context, EventBuilder.build(context, "before_" + mark, null, null, 1, null, null, since),
                false, QHStatAgent.DataUploadLevel.L5);
        QdasStandIn.setPolicy("{\"a\":\"qihoo-app-key\",\"l\":" + (SdkInfo.ALL_ENABLED & ~(1L << 16))
                + ",\"g\":{\"r\":0,\"BG\":3600}}");
        Preferences.remove(context, TimeCache.TimeCacheKey.ControlUpdateTime.name());
        ControlConfig.fetchControl(context);
        assertFalse(AppConfig.getSwitches(context).isEnabled(16));
        assertTrue(AppConfig.getSwitches(context).isEnabled(11));
        assertEquals(3600L, SdkInfo.getSurvivalInterval(context));
        // without bit 16 stored events are deleted and new ones dropped; errors still go
        QHStatAgent.onEvent(context, "after_" + mark);
        QHStatAgent.onError(context, "error_" + mark);
        drain();
        QHStatAgent.upload(context);
        await(since, "asdk", "error_" + mark);
        assertFalse(arrived(since, "before_" + mark));
        assertFalse(arrived(since, "after_" + mark));
    }

    @Test
    public void survivalFeedbackStartsTheServiceThatSendsTheHeader() throws Exception {
        QHStatAgent.survivalFeedback(context);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
            started = shadowOf(context).getNextStartedService();
        }
        assertEquals(SurvivalService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SurvivalService.class, started).create().startCommand(0, 1);
        assertEquals(QdasStandIn.APP_KEY, await(since, "asdk", "\"type\":1").getJSONObject("data").getJSONObject("header").getString("k"));
        for (int i = 0; i < 50 && !TimeCache.isSameDate(context, TimeCache.TimeCacheKey.SurvivalSendDate.name()); i++) {
            Thread.sleep(100);
        }
        assertTrue(TimeCache.isSameDate(context, TimeCache.TimeCacheKey.SurvivalSendDate.name()));
    }

    @Test
    public void deviceIdsAreStableAndJoined() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String m2 = QHDevice.getDeviceId(context, QHDevice.DataType.M2);
        assertTrue(m2.matches("[0-9a-f]{32}"));
        assertEquals(m2, QHStatAgent.getM2(context));
        assertEquals(m2, QHDevice.getDeviceId(context, QHDevice.DataType.M2));
        assertEquals(Md5Utility.getMD5("a1b2c3"), QHDevice.getDeviceId(context, 20));
    }

    @Test
    public void imeiReadLaterIsReturnedAndStoredHashed() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertEquals("", DeviceId.getId(context, DeviceId.DeviceIdType.IMEI));
        // the phone permission is granted after the first read
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        String hashed = Md5Utility.getMD5("860000000000001");
        assertEquals(hashed, DeviceId.getId(context, DeviceId.DeviceIdType.IMEI));
        // once the stored value has expired, a fresh read stores the hash
        SharedPreferences prefs = context.getSharedPreferences("QH_DeviceSDK", 0);
        prefs.edit().remove("LastTime_IMEI").commit();
        assertEquals(hashed, DeviceId.getId(context, DeviceId.DeviceIdType.IMEI, true));
        assertEquals(hashed, prefs.getString("IMEI", ""));
    }
}
