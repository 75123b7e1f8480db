package com.qihoo.gamecenter.sdk.support.notice;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The singleton keeps its first Context: each test starts a new one on this test's application. */
    static NoticeManager manager(Context context) throws Exception {
        Field instance = NoticeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return NoticeManager.getInstance(context);
    }

    static List<View> views(Context context) {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The views in the window manager, once the notice request is answered (or after 5 s). */
    static List<View> shownAfter(Context context, NoticeManager manager, String uid, int count) throws Exception {
        manager.requestNotice(uid);
        for (int i = 0; i < 100 && views(context).size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return views(context);
    }

    @Test
    public void noticeIsShownOnceAndClosed() throws Exception {
        NoticeManager manager = manager(app);
        List<View> views = shownAfter(app, manager, "u1", 1);
        assertEquals(1, views.size());
        ViewGroup notice = (ViewGroup) views.get(0);
        assertEquals("u1，欢迎回来！", ((TextView) notice.getChildAt(1)).getText().toString());
        assertEquals(1, shownAfter(app, manager, "u2", 2).size());
        assertEquals("u2，欢迎回来！", ((TextView) notice.getChildAt(1)).getText().toString());
        notice.getChildAt(2).performClick();
        assertTrue(views(app).isEmpty());
    }

    @Test
    public void noticeLeavesWithTheApp() throws Exception {
        List<View> views = shownAfter(app, manager(app), "", 1);
        assertEquals(1, views.size());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, views(app).size());
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(views(app).isEmpty());
    }
}
