package com.lanbevan;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanbevan.download.PathConfig;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.updatesdk.silent.SilentUpdateManager;
import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;

import org.cocos2dx.lua.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.cocos2dx.lua.Start.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update SDK's example: a silent check of this app at version 1 (the tip, the download, the install intent),
 * then at version 3, the newest (old APKs cleaned).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateExample {
    public static void main(String[] a) {
        Start.run(UpdateExample.class);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        long day = 24 * 3600 * 1000L;
        System.out.println("silent check of " + pkg + ", installed version "
                + app.getPackageManager().getPackageInfo(pkg, 0).versionCode);
        SilentUpdateManager.getInstance().check(app, pkg, 0, day);

        Intent tip = await(() -> shadowOf(app).getNextStartedActivity());
        UpdateInfo info = tip.getParcelableExtra("info");
        Robolectric.buildActivity(UpdateTipDialogActivity.class, tip).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("tip shown (" + (info.updateType == 2 ? "forced" : "optional") + "): "
                + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage()
                + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        File apk = new File(install.getData().getPath());
        System.out.println("downloaded: " + info.apkUrl + " -> " + apk + " (" + apk.length() + " bytes)");
        System.out.println("install intent: " + install.getAction() + " " + install.getComponent().flattenToShortString()
                + " " + install.getData() + " " + install.getType());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).setLongVersionCode(3);
        System.out.println("silent check of " + pkg + ", installed version 3");
        await(() -> SilentUpdateManager.getInstance().check(app, pkg, 0, day));
        await(() -> !apk.exists());
        System.out.println("up to date, old APKs cleaned: " + PathConfig.getInstance().getSaveDir() + " holds "
                + Arrays.toString(new File(PathConfig.getInstance().getSaveDir()).list()));
    }
}
