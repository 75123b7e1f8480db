package cn.com.chinatelecom.account.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.codec.StringCodec;
import cn.com.chinatelecom.account.api.core.PrefsStore;
import cn.com.chinatelecom.account.api.util.AppKeys;
import cn.com.chinatelecom.account.api.util.SharedPrefs;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCache extends PrefsStore {
    private static final String TAG = "c";

    private static void saveLevel(Context context, int level) {
        try {
            SharedPrefs.putInt(context, "key_c_l_l_v", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // "ALL" -> 0, "ERROR" -> -1, "OFF" -> -2, anything else -> 0
    public static void setLogLevel(Context context, String level) {
        char match = 65535;
        switch (level.hashCode()) {
            case 64897:
                if (level.equals("ALL")) {
                    match = 0;
                    break;
                }
                break;
            case 78159:
                if (level.equals("OFF")) {
                    match = 2;
                    break;
                }
                break;
            case 66247144:
                if (level.equals("ERROR")) {
                    match = 1;
                    break;
                }
                break;
        }
        int i = 0;
        switch (match) {
            case 0:
                i = 0;
                break;
            case 1:
                i = -1;
                break;
            case 2:
                i = -2;
                break;
        }
        saveLevel(context, i);
    }

    public static void uploadLogs(Context context, List list) {
        int loadLevel = loadLevel(context);
        if (loadLevel == -2) {
            return;
        }
        sendLogsAsync(context, list, loadLevel);
    }

    private static int loadLevel(Context context) {
        int i = 0;
        try {
            return SharedPrefs.getInt(context, "key_c_l_l_v", i);
        } catch (Throwable th) {
            th.printStackTrace();
            return i;
        }
    }

    private static String postPayload(Context context, String body) {
        return ReportClient.request(context, AppKeys.getReportUrl(), body);
    }

    private static String uploadQueue(Context context, Queue queue) {
        JSONArray jSONArray = new JSONArray();
        String payload = jSONArray.toString();
        if (!queue.isEmpty()) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                try {
                    jSONArray.put(new JSONObject((String) it.next()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (jSONArray.length() <= 0) {
            return "";
        }
        String entries = jSONArray.toString();
        if (!TextUtils.isEmpty(entries)) {
            try {
                payload = URLEncoder.encode(Helper.guulam(context, entries), "UTF-8");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return postPayload(context, payload);
    }

    private static void sendLogsAsync(Context context, List list, int level) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    Queue queue = ReportCache.mergeLogs(context, list, level);
                    if (!queue.isEmpty()) {
                        int i = -1;
                        String response = ReportCache.uploadQueue(context, queue);
                        JSONObject jSONObject = null;
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                jSONObject = new JSONObject(response);
                                i = jSONObject.getInt("code");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jSONObject == null || i != 0) {
                            ReportCache.persistLogs(context, queue, level);
                        } else {
                            ReportCache.clearCache(context);
                            queue.clear();
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    private static void persistLogs(Context context, Queue queue, int level) {
        String encrypted;
        JSONArray jSONArray = new JSONArray();
        if (queue != null && !queue.isEmpty()) {
            int i = 0;
            Iterator it = queue.iterator();
            while (true) {
                if (it.hasNext()) {
                    try {
                        JSONObject jSONObject = new JSONObject((String) it.next());
                        if (level == -1 && jSONObject.getInt("rt") == 0) {
                            continue;
                        }
                        jSONArray.put(jSONObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                    if (i > 10) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (jSONArray.length() > 0) {
            try {
                encrypted = Helper.eneulret(jSONArray.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
                encrypted = null;
            }
        } else {
            encrypted = "";
        }
        if (!TextUtils.isEmpty(encrypted)) {
            LogStore.save(context, encrypted);
        }
    }

    // combines the stored entries with the new ones and keeps at most 10, dropping the oldest
    private static synchronized Queue mergeLogs(Context context, List list, int level) {
        ConcurrentLinkedQueue concurrentLinkedQueue;
        synchronized (ReportCache.class) {
            concurrentLinkedQueue = new ConcurrentLinkedQueue();
            String stored = LogStore.load(context);
            if (!TextUtils.isEmpty(stored)) {
                String decrypted = new String(Helper.dneulret(StringCodec.decode(stored)));
                try {
                    JSONArray jSONArray = new JSONArray(decrypted);
                    int length = jSONArray.length();
                    for (int i = 0; i < length && i <= 10; i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        if (jSONObject != null) {
                            concurrentLinkedQueue.add(jSONObject.toString());
                        }
                    }
                    LogStore.save(context, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (level == -1) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    try {
                        String entry = (String) it.next();
                        if (new JSONObject(entry).getInt("rt") != 0) {
                            concurrentLinkedQueue.add(entry);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (level == 0) {
                concurrentLinkedQueue.addAll(list);
            }
            while (concurrentLinkedQueue.size() > 10) {
                concurrentLinkedQueue.poll();
            }
        }
        return concurrentLinkedQueue;
    }

    private static void clearCache(Context context) {
        LogStore.save(context, "");
    }
}
