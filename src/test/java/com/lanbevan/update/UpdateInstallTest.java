package com.lanbevan.update;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.view.View;

import com.lanbevan.download.DownloadManager;
import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.updatesdk.bitmap.BitmapLoadTask;
import com.lanbevan.utils.ApkUtils;
import com.lanbevan.utils.AppContext;
import com.lanbevan.utils.Md5Utils;
import com.lanbevan.utils.PrefsUtils;
import com.lanbevan.utils.SignatureUtils;
import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.cocos2dx.lua.Start.await;
import static com.lanbevan.UpdateTesting.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {
    static final String APK_TYPE = "application/vnd.android.package-archive";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        UpdateEngine.getInstance().init(app);
    }

    static UpdateInfo info(String packageName, int updateType) throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.parseJson(new JSONObject("{package_name:'" + packageName + "',version_name:'3.0',version_code:3,updateType:"
                + updateType + ",apk_url:'http://upgrade-server.example/apk/" + packageName + "-3.apk'}"));
        return info;
    }

    Intent nextInstall() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent == null || Intent.ACTION_VIEW.equals(intent.getAction()) && APK_TYPE.equals(intent.getType()));
        return intent;
    }

    @Test
    public void queryWithoutTipDownloadsAndInstallsTheUpdate() throws Exception {
        install("com.example.auto", 2);
        final TaskResult[] answered = {null};
        UpdateEngine engine = UpdateEngine.getInstance();
        int id = engine.addRequest("com.example.auto", new TaskListener() {
            @Override
            public int onResult(TaskResult result, Boolean[] processing) {
                answered[0] = result;
                return 0;
            }

            @Override
            public void onFinish(boolean processing, int resultCode, TaskResult result, UpdateInfo info) {
            }
        });
        engine.runRequest(app, id);
        File apk = new File(await(this::nextInstall).getData().getPath());
        assertTrue(answered[0].url, answered[0].url.startsWith("https://upgrade-server.example/index/upgrade?"));
        UpdateInfo info = (UpdateInfo) answered[0].updateInfos.get(0);
        assertEquals(1, info.updateType);
        assertEquals(info.apkMd5, Md5Utils.md5File(apk.getPath()));
        assertEquals(apk.getPath(), DownloadManager.getInstance().findTask("com.example.auto").savePath);
    }

    @Test
    public void tipOffersLaterOnlyWhenOptionalAndItsUpdateInstalls() throws Exception {
        for (int updateType : new int[]{1, 2}) {
            UpdateTipDialogActivity.show(app, 0, info("com.example.tip" + updateType, updateType), 0);
            Robolectric.buildActivity(UpdateTipDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(updateType == 1, shadowOf(dialog).isCancelable());
            assertEquals(updateType == 1, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(await(this::nextInstall).getData().getPath().endsWith(".apk"));
        }
    }

    @Test
    public void downloadNotMatchingItsMd5IsDroppedUninstalled() throws Exception {
        DownloadTask task = info("com.example.corrupt", 2).toTaskInfo();
        task.md5 = Md5Utils.md5("another apk");
        DownloadManager.getInstance().startDownload(task);
        await(() -> task.status != -2);
        assertEquals(-1, task.status);
        assertNull(DownloadManager.getInstance().findTask("com.example.corrupt"));
        assertNull(nextInstall());
    }

    @Test
    public void installerStartsOnlyForAnExistingApkAndReportsWhenNoneStarts() throws Exception {
        assertFalse(ApkUtils.install(app, "/no/such.apk"));
        File apk = File.createTempFile("update", ".apk");
        assertFalse(ApkUtils.install(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new SecurityException("no installer");
            }
        }, apk.getPath()));
        assertNull(nextInstall());
        assertTrue(ApkUtils.install(app, apk.getPath()));
        assertEquals("file://" + apk.getPath(), nextInstall().getDataString());

        ApplicationInfo info = new ApplicationInfo();
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        info.publicSourceDir = "/system/app/Installer.apk";
        assertTrue(ApkUtils.isSystemApp(info));
        info.publicSourceDir = "/data/app/Installer.apk";
        assertFalse("an updated system app in /data/app", ApkUtils.isSystemApp(info));
    }

    @Test
    public void appStoreTakesTheUpdateOnlyWhenItsSignatureIsTrusted() throws Exception {
        PackageInfo store = install("com.qihoo.appstore", 300000);
        store.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName main = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertFalse(new UpdateWorker().checkAppStoreSignature());
        assertEquals(-4, UpdateUtils.startAppStoreUpdate(app, "com.example.store", true));
        assertNull(shadowOf(app).getNextStartedActivity());

        String md5 = Md5Utils.md5Bytes(new byte[]{1, 2, 3});
        assertTrue(SignatureUtils.hasTrustedSignature("com.qihoo.appstore", Collections.singletonList(md5)));
        assertFalse(SignatureUtils.hasTrustedSignature("com.qihoo.appstore", Arrays.asList("0123", md5 + "0")));
        assertFalse(SignatureUtils.hasTrustedSignature("com.example.absent", Collections.singletonList(md5)));
        PrefsUtils.put("pref_key_is_appstore_signature_correct", true);
        assertEquals(0, UpdateUtils.startAppStoreUpdate(app, "com.example.store", true));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(main, intent.getComponent());
        assertEquals("com.example.store", intent.getStringExtra("pkg_name"));
        assertTrue(intent.getBooleanExtra("auto_download", false));
    }

    @Test
    public void assetImageLoads() throws Exception {
        final Object[] loaded = {null, null};
        new BitmapLoadTask((tag, bitmap) -> {
            loaded[0] = tag;
            loaded[1] = bitmap;
        }).execute("update_tip_icon.png", "icon");
        await(() -> loaded[1]);
        assertEquals("icon", loaded[0]);
        assertEquals(48, ((Bitmap) loaded[1]).getWidth());
    }
}
