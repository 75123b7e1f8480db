package com.lanbevan.updatesdk.silent;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.lanbevan.download.PathConfig;
import com.lanbevan.update.TaskResult;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.utils.AppContext;
import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.cocos2dx.lua.Start.await;
import static com.lanbevan.UpdateTesting.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SilentUpdateTest {
    static final long DAY = 86400000L;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
    }

    Intent nextTip() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent == null || intent.getComponent().getClassName().equals(UpdateTipDialogActivity.class.getName()));
        return intent;
    }

    /** The silent listener's handling of an answer of this update type; true when it showed the tip. */
    boolean tipShown(SilentUpdateListener listener, int updateType) throws Exception {
        TaskResult result = new TaskResult();
        result.parseResponse(new JSONObject("{package_name:'com.example.tip',version_code:3,updateType:" + updateType + "}"));
        Boolean[] processing = {false};
        assertEquals(2, listener.onResult(result, processing));
        assertTrue(processing[0]);
        return nextTip() != null;
    }

    @Test
    public void silentCheckTipsOnceAnOutdatedPackageAndRechecksDaily() throws Exception {
        install("com.example.silent", 1);
        SilentUpdateManager manager = SilentUpdateManager.getInstance();
        assertTrue(manager.check(app, "com.example.silent", 0, DAY));
        UpdateInfo info = await(this::nextTip).getParcelableExtra("info");
        assertEquals("com.example.silent", info.packageName);
        assertEquals(3, info.versionCode);
        assertEquals(2, info.updateType);
        await(() -> !manager.running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull("the later queries are dropped", nextTip());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DAY / 5));
        assertEquals("com.example.silent", ((UpdateInfo) await(this::nextTip).getParcelableExtra("info")).packageName);
    }

    @Test
    public void forcedTipAlwaysShowsAndOptionalOnlyOncePerInterval() throws Exception {
        assertTrue(tipShown(new SilentUpdateListener(0, DAY, new CountDownLatch(1)), 1));
        assertFalse(tipShown(new SilentUpdateListener(0, DAY, new CountDownLatch(1)), 1));
        assertTrue(tipShown(new SilentUpdateListener(0, DAY, new CountDownLatch(1)), 2));
    }

    @Test
    public void onlyTheFirstAnswerShowsTheTip() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        assertTrue(tipShown(new SilentUpdateListener(0, DAY, latch), 2));
        assertFalse(tipShown(new SilentUpdateListener(0, DAY, latch), 2));
    }

    @Test
    public void theTipsUpdateInfoKeepsItsTextAndFlagThroughTheIntentsParcel() throws Exception {
        TaskResult result = new TaskResult();
        result.parseResponse(new JSONObject("{package_name:'com.example.text',version_code:3,updateType:2,"
                + "new_version:true,update_txt:'3.0 is out.'}"));
        new SilentUpdateListener(0, DAY, new CountDownLatch(1)).onResult(result, new Boolean[]{false});
        Parcel parcel = Parcel.obtain();
        nextTip().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(UpdateInfo.class.getClassLoader());
        UpdateInfo info = delivered.getParcelableExtra("info");
        assertEquals("3.0 is out.", info.updateTxt);
        assertTrue(info.newVersion);
    }

    @Test
    public void upToDateAnswerCleansDownloadedApks() throws Exception {
        File dir = new File(PathConfig.getInstance().getSaveDir());
        dir.mkdirs();
        File apk = new File(dir, "old.apk");
        File other = new File(dir, "notes.txt");
        assertTrue(apk.createNewFile() && other.createNewFile());
        assertFalse(tipShown(new SilentUpdateListener(0, DAY, new CountDownLatch(1)), 0));
        await(() -> !apk.exists());
        assertTrue(other.exists());
    }
}
