package com.qihoo.qpush.report;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

/**
 * The 360 statistics SDK as an app uses it: init, a custom event, a page session, an upload; then what the
 * QDAS stand-in server received. Run with ./start com.qihoo.qpush.report.QHStatExample
 */
@RunWith(RobolectricTestRunner.class)
public class QHStatExample {
    public static void main(String[] a) {
        org.cocos2dx.lua.Start.run(QHStatExample.class);
    }

    @Test
    public void run() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        long since = System.currentTimeMillis();
        QHStatAgent.init(context);
        QHStatAgent.onEvent(context, "level_up", "level 2", 1);
        QHStatAgent.onResume(context, "MainScene");
        QHStatAgent.onPageStart(context, "ShopPage");
        Thread.sleep(300);
        QHStatAgent.onPageEnd(context, "ShopPage");
        QHStatAgent.onPause(context);
        QdasStandIn.drain();
        QHStatAgent.upload(context);
        QdasStandIn.await(since, "asdk", "ShopPage");
        QdasStandIn.await(since, "asdk", "MainScene");
        JSONArray records = QdasStandIn.received(since);
        System.out.println("the QDAS stand-in received " + records.length() + " records for appkey " + QdasStandIn.APP_KEY + ":");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            JSONObject data = record.getJSONObject("data");
            JSONObject header = data.optJSONObject("header");
            StringBuilder line = new StringBuilder(record.getString("path"));
            for (Iterator keys = data.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                if (header == null || !key.equals("header")) {
                    line.append(' ').append(key).append('=').append(data.get(key));
                }
            }
            if (header != null) {
                line.append(" (header m2=").append(header.optString("m2")).append(" ts=").append(header.optString("ts")).append(')');
            }
            System.out.println(line);
        }
    }
}
