package com.qihoo.sdk.report.event;

import android.app.Application;

import com.qihoo.qpush.report.QdasStandIn;
import com.qihoo.sdk.report.internal.VersionStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;

import static com.qihoo.qpush.report.QdasStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadersTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final long since = System.currentTimeMillis();

    @Test
    public void activationIsSentOnceAndRetentionTheNextDay() throws Exception {
        VersionStore.put(context, "KEY_FIRST_CALL_TIME", since - 86400000L);
        AppActiveUploader.init(context);
        assertEquals(QdasStandIn.APP_KEY, await(since, "adv", "$retain1").getJSONObject("data").getString("appkey"));
        await(since, "asdk", "$retain1");
        JSONObject active = await(since, "active", context.getPackageName()).getJSONObject("data");
        assertEquals(QdasStandIn.APP_KEY, active.getString("appkey"));
        assertEquals("android", active.getString("os"));
        for (int i = 0; i < 50 && VersionStore.getLong(context, "KEY_UPLOAD_SUCCESS_TIME", 0L) == 0L; i++) {
            Thread.sleep(100);
        }
        assertTrue(VersionStore.getLong(context, "KEY_UPLOAD_SUCCESS_TIME", 0L) >= since);
        assertTrue(VersionStore.getLong(context, "KEY_UPLOAD_RETAIN_TIME", 0L) >= since);
        long sent = System.currentTimeMillis();
        AppActiveUploader.init(context);
        // the uploader's queue has run the second init's task
        ((ExecutorService) ReflectionHelpers.getStaticField(AppActiveUploader.class, "executor")).submit(() -> { }).get();
        assertEquals("no second activation the same day", 0, count(QdasStandIn.received(sent), "/qdas/active"));
    }

    @Test
    public void headerGoesOncePerDay() throws Exception {
        DailyUploader.init(context);
        JSONObject header = await(since, "spg", "\"k\":\"" + QdasStandIn.APP_KEY + "\"").getJSONObject("data");
        assertEquals(context.getPackageName(), header.getString("pkg"));
        for (int i = 0; i < 50 && VersionStore.getLong(context, "KEY_LAST_UPLOAD_TIME", 0L) == 0L; i++) {
            Thread.sleep(100);
        }
        long sent = System.currentTimeMillis();
        DailyUploader.init(context);
        Thread.sleep(1000);
        assertEquals(0, count(QdasStandIn.received(sent), "/qdas/spg"));
    }

    private static int count(org.json.JSONArray records, String path) throws Exception {
        int n = 0;
        for (int i = 0; i < records.length(); i++) {
            n += records.getJSONObject(i).getString("path").equals(path) ? 1 : 0;
        }
        return n;
    }
}
