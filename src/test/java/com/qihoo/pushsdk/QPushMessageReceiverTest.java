package com.qihoo.pushsdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.QPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QPushMessageReceiverTest {
    static final String PAGE = "https://game.example/event/1";
    public static final String MESSAGE = "{\"title\":\"新活动\",\"content\":\"周末双倍经验\",\"url\":\"" + PAGE + "\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the QPush core does with a message: a broadcast to the app's receiver. */
    public static void push(Context context, String action, String id, String content) {
        PushMessageModel message = new PushMessageModel();
        message.messageId = id;
        message.content = content;
        message.messageSource = "qpush";
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(QPushReceiver.KEY_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Notification notification(Context context, String id) {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id.hashCode());
    }

    @Test
    public void passThroughMessageIsShownAsNotification() {
        push(app, QPushReceiver.ACTION_MESSAGE, "m1", MESSAGE);
        Notification shown = notification(app, "m1");
        assertEquals("新活动", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("周末双倍经验", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void clickOpensThePushPage() throws Exception {
        push(app, QPushReceiver.ACTION_MESSAGE, "m2", MESSAGE);
        notification(app, "m2").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qihoo.gamecenter.sdk.activity.ContainerActivity", page.getComponent().getClassName());
        assertEquals(app.getPackageName(), page.getComponent().getPackageName());
        assertEquals(2049, page.getIntExtra("function_code", 0));
        assertEquals(PAGE, page.getStringExtra("page_url"));
        assertEquals("m2", page.getStringExtra("id"));
        assertEquals("1", page.getStringExtra("fromPush"));
    }

    @Test
    public void messagesThatCannotBeShownAreDropped() {
        push(app, QPushReceiver.ACTION_MESSAGE, "broken", "not json");
        push(app, QPushReceiver.ACTION_MESSAGE, "untitled", "{\"content\":\"c\"}");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        push(app, QPushReceiver.ACTION_MESSAGE, "muted", MESSAGE);
        assertNull(notification(app, "broken"));
        assertNull(notification(app, "untitled"));
        assertNull(notification(app, "muted"));
        // a clicked notification without a page opens nothing
        push(app, QPushMessageReceiver.KEY_NOTIFICATION_CLICKED, "nopage", "{\"title\":\"t\",\"content\":\"c\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void connectionSetsTheAliasAndReportsTheStatus() {
        final List<String> reported = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter(app.getPackageName() + ".action.updateUI"), Context.RECEIVER_NOT_EXPORTED);
        push(app, QPushReceiver.ACTION_CONNECTED, null, null);
        push(app, QPushReceiver.ACTION_DISCONNECTED, null, null);
        assertEquals(Arrays.asList("onConnected", "qpush  set-alias :" + app.getPackageName() + "  Success",
                "onDisconnected"), reported);
        // the status goes to this app's receivers alone
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().equals(app.getPackageName() + ".action.updateUI")) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }
    }
}
