package com.qihoo.manufacturer;

import android.app.Application;

import com.qihoo.qpush.report.QHStatAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.qihoo.qpush.report.QdasStandIn.arrived;
import static com.qihoo.qpush.report.QdasStandIn.await;
import static com.qihoo.qpush.report.QdasStandIn.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UmengManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutUmengOnlyAnOpenChannelReportsTheMissingSdk() throws Exception {
        long since = System.currentTimeMillis();
        final List<String> results = new ArrayList<>();
        UmengManager.Callback callback = new UmengManager.Callback() {
            @Override
            public void onSuccess(String token) {
                results.add(token);
            }

            @Override
            public void onFailure(String s, String s1) {
                results.add(s);
            }
        };
        UmengManager.register(app, callback);
        app.getSharedPreferences("qpush_settings", 0).edit().putBoolean("umeng_open_status", true).commit();
        UmengManager.enable(app);
        drain();
        QHStatAgent.upload(app);
        String error = await(since, "asdk", "UmengManager.enable").getJSONObject("data").getJSONArray("exception").getJSONObject(0).toString();
        assertTrue(error, error.contains("ClassNotFoundException: com.umeng.message.PushAgent"));
        assertTrue(error, error.contains("error_qihoo"));
        assertFalse(arrived(since, "UmengManager.register"));
        assertEquals(0, results.size());
    }
}
