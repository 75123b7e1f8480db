package cn.com.chinatelecom.account.report;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unicom.sdklibrary.CarrierSignInExample;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.net.HttpUtil;
import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.codec.StringCodec;
import cn.com.chinatelecom.account.api.util.AppKeys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final String run = UUID.randomUUID().toString();
    private NetworkInfo online;

    @Before
    public void goOffline() {
        online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void entriesAreKeptOfflineAndUploadedWithTheNextOnesOnline() throws Exception {
        upload(entry(1, 0), entry(2, 1));
        assertEquals(Arrays.asList(1, 2), cached());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        upload(entry(3, 0));
        assertEquals("", LogStore.load(app));
        String received = HttpUtil.httpGetFollow(AppKeys.getReportUrl(), null, null, 5000);
        assertEquals(3, received.split(run).length - 1);
    }

    @Test
    public void theCacheKeepsTheTenNewestEntriesOfTheLevelSet() throws Exception {
        ReportCache.setLogLevel(app, "ERROR");
        List<String> entries = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            entries.add(entry(n, n == 6 ? 0 : 1));
        }
        upload(entries.toArray(new String[0]));
        assertEquals(Arrays.asList(2, 3, 4, 5, 7, 8, 9, 10, 11, 12), cached());
        ReportCache.setLogLevel(app, "OFF");
        upload(entry(13, 1));
        assertEquals(Arrays.asList(2, 3, 4, 5, 7, 8, 9, 10, 11, 12), cached());
    }

    private String entry(int n, int rt) {
        return "{\"run\":\"" + run + "\",\"n\":" + n + ",\"rt\":" + rt + "}";
    }

    private void upload(String... entries) throws InterruptedException {
        ReportCache.uploadLogs(app, Arrays.asList(entries));
        CarrierSignInExample.awaitUploads();
    }

    private List<Integer> cached() throws Exception {
        JSONArray stored = new JSONArray(new String(Helper.dneulret(StringCodec.decode(LogStore.load(app)))));
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) {
            numbers.add(stored.getJSONObject(i).getInt("n"));
        }
        return numbers;
    }
}
