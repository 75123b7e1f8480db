package com.qihoo.updatesdk.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.lanbevan.update.UpdateEngine;
import com.lanbevan.update.UpdateUtils;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.updatesdk.bitmap.BitmapCallback;
import com.lanbevan.updatesdk.bitmap.BitmapLoadTask;

/**
 * 升级提示：强制升级只能选择升级，可选升级还可以以后再说。升级先交给应用市场，市场不可用时自己下载安装。
 */
public class UpdateTipDialogActivity extends Activity
		implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, BitmapCallback {
	private UpdateInfo info;
	private AlertDialog dialog;

	public static void show(Context context, int productId, UpdateInfo info, int tipMode) {
		Intent intent = new Intent(context, UpdateTipDialogActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("update_txt", info.updateTxt);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = getIntent().getParcelableExtra("info");
		boolean forced = info.updateType == 2;
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("发现新版本 " + info.versionName)
				.setMessage(getIntent().getStringExtra("update_txt"))
				.setPositiveButton("立即升级", this)
				.setCancelable(!forced);
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
		new BitmapLoadTask(this).execute("update_tip_icon.png", "icon");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (UpdateUtils.startAppStoreUpdate(this, info.packageName, true) != 0) {
			UpdateEngine.getInstance().processUpdate(info);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	public void onBitmapLoaded(String tag, Bitmap bitmap) {
		dialog.setIcon(new BitmapDrawable(getResources(), bitmap));
	}
}
