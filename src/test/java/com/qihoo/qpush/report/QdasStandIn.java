package com.qihoo.qpush.report;

import android.os.Looper;

import com.qihoo.sdk.report.internal.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the QDAS stand-in server received, as the tests and the example see it. */
public class QdasStandIn {
    public static final String APP_KEY = "qihoo-app-key";
    private static final String URL = "https://qdas.example/qdas/";

    /** The records that arrived since the given time: {"path","k","at","data"}. */
    public static JSONArray received(long since) throws Exception {
        return new JSONArray(read(LogUtil.openConnection(URL + "received?k=" + APP_KEY + "&since=" + since, "GET", null, "UTF-8")));
    }

    /** Waits up to 20 s for a record on the path whose data holds every mark. */
    public static JSONObject await(long since, String path, String... marks) throws Exception {
        for (int i = 0; i < 100; i++) {
            JSONArray list = received(since);
            for (int j = 0; j < list.length(); j++) {
                JSONObject record = list.getJSONObject(j);
                if (record.getString("path").equals("/qdas/" + path) && holdsAll(record.get("data").toString(), marks)) {
                    return record;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        fail("no " + path + " record with " + String.join(", ", marks));
        return null;
    }

    public static boolean arrived(long since, String mark) throws Exception {
        return received(since).toString().contains(mark);
    }

    /** The control policy that the stand-in answers once, to the next request for this appkey. */
    public static void setPolicy(String policy) throws Exception {
        read(LogUtil.openConnection(URL + "control/" + APP_KEY + ".html", "POST", policy, "UTF-8"));
    }

    /** Lets the SDK's queue run what was handed to it, and the tasks that those hand on (a pause's page). */
    public static void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            QHStatAgent.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        }
    }

    private static boolean holdsAll(String text, String... marks) {
        for (String mark : marks) {
            if (!text.contains(mark)) {
                return false;
            }
        }
        return true;
    }

    /** The body of a stand-in's answer. */
    public static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
