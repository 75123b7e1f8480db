package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline push: settings and service control from Lua, and WJNotificationService with its native socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfflinePushTest.ShadowWJPush.class)
public class OfflinePushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** libWJPush as the tests play it: the socket status it reports, and what the service asked of it. */
    @Implements(WJNotificationService.class)
    public static class ShadowWJPush {
        static int status;
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void ConnectionServer(String host, int port) {
            calls.add("connect " + host + ":" + port);
        }

        @Implementation
        protected static int getSocketStatus() {
            return status;
        }

        @Implementation
        protected static int authenticationUse(int user) {
            calls.add("authenticate " + user);
            return 0;
        }

        @Implementation
        protected static int sendToServer(String message, int type) {
            calls.add("send " + type);
            return 0;
        }
    }

    @Before
    public void pushServer() {
        ShadowWJPush.calls.clear();
        settings.edit().putString(WJNotificationService.HOST, "127.0.0.1").putInt(WJNotificationService.PORT, 9000)
                .putString(WJNotificationService.USER, "1001").putInt(WJNotificationService.CONPSFAILEDT, 0).commit();
    }

    @Test
    public void luaSettingsStartTheServiceWhenTheGameLeaves() {
        Start.device();
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(AppActivity.isShowNotification());
        AppActivity.savePushInfo("1002", "", 0, false);
        game.pause().stop();
        assertTrue(AppActivity.isShowNotification());
        assertNull("push not enabled", system.getNextStartedService());

        AppActivity.savePushInfo("1003", "push.local", 9001, true);
        AppActivity.saveMorePushInfo(60000, 600);
        game.destroy();
        assertEquals(WJNotificationService.class.getName(), system.getNextStartedService().getComponent().getClassName());
        assertEquals(asList("push.local", 9001, "1003", "Security", 60000, 600), asList(settings.getString("NotificationServiceHost", ""),
                settings.getInt("NotificationServicePort", 0), settings.getString("NotificationServiceUser", ""),
                settings.getString("NotificationServiceTitle", ""), settings.getInt("conalarmtime", 0), settings.getInt("conhbsendtime", 0)));
        AppActivity.stopWJPushService();
        assertEquals(WJNotificationService.class.getName(), system.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceConnectsThenKeepsAliveOnTheSavedPeriods() {
        settings.edit().putInt(WJNotificationService.CONALARMTIME, 60000).putInt(WJNotificationService.CONHBSENDTIME, 600).commit();
        ShadowWJPush.status = 0;
        ServiceController<WJNotificationService> service = Robolectric.buildService(WJNotificationService.class).create().startCommand(0, 1);
        assertEquals(asList("connect 127.0.0.1:9000"), ShadowWJPush.calls);
        assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarms.getNextScheduledAlarm().triggerAtTime);

        ShadowWJPush.status = 1;
        WJNotificationService.socketStatus(1);
        WJNotificationService.onReceiveData(1, "{\"VaildInfo\":\"ok\"}");
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 599000);
        service.startCommand(0, 2);
        assertEquals("no heartbeat before 600 s", asList("connect 127.0.0.1:9000", "authenticate 1001"), ShadowWJPush.calls);
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 1000);
        service.startCommand(0, 3);
        assertEquals("send 5", ShadowWJPush.calls.get(2));
    }

    @Test
    public void failuresStopTheAlarmAfterFiveUnlessTheServerSaysOtherwise() {
        ShadowWJPush.status = 2;
        ServiceController<WJNotificationService> service = Robolectric.buildService(WJNotificationService.class).create();
        for (int failure = 1; failure <= 5; failure++) {
            service.startCommand(0, failure);
            assertNotNull(alarms.getNextScheduledAlarm());
        }
        service.startCommand(0, 6);
        assertNull(alarms.getNextScheduledAlarm());

        WJNotificationService.onReceiveData(4, "{\"qtype\":2}");
        service.startCommand(0, 7);
        assertNotNull("counter back to 1", alarms.getNextScheduledAlarm());
        WJNotificationService.onReceiveData(4, "{\"qtype\":1}");
        service.startCommand(0, 8);
        assertNull("counter set to 6", alarms.getNextScheduledAlarm());
    }

    @Test
    public void pushMessagesNotifyWhileTheGameIsAway() {
        settings.edit().putString(WJNotificationService.TITLE, "Security").commit();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Robolectric.buildService(WJNotificationService.class).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        WJNotificationService.onReceiveData(3, "{\"content\":\"Energy is full\"}");
        assertEquals("game in front", 0, notifications.size());

        game.pause().stop();
        WJNotificationService.onReceiveData(3, "{\"content\":\"Energy is full\"}");
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(asList("Security", "Energy is full"), asList(shadowOf(notification).getContentTitle(), shadowOf(notification).getContentText()));
        game.restart();
        assertEquals("cleared when the game starts", 0, notifications.size());
    }
}
