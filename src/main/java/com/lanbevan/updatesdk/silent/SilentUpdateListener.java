/*
 * Handles the result of a silent update request: it takes the first UpdateInfo returned, checks
 * whether a download task for it already exists, and either shows the update prompt or starts
 * ApkCleaner. Requests can share one CountDownLatch; tryCountDown lets only the caller that sees
 * the count at 1 show the dialog. onFinish removes the request from UpdateEngine once setTaskIndex
 * has supplied its index.
 */
package com.lanbevan.updatesdk.silent;

import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;
import com.lanbevan.download.DownloadManager;
import com.lanbevan.download.clean.ApkCleaner;
import com.lanbevan.download.clean.DownloadTask;
import com.lanbevan.update.TaskListener;
import com.lanbevan.update.TaskResult;
import com.lanbevan.update.UpdateEngine;
import com.lanbevan.update2.UpdateInfo;
import com.lanbevan.updatesdk.tip.TipTimeUtils;
import com.lanbevan.utils.AppContext;
import com.lanbevan.utils.Logger;
import com.lanbevan.utils.Md5Utils;
import com.lanbevan.utils.log.SdkLog;

import java.util.concurrent.CountDownLatch;

public class SilentUpdateListener implements TaskListener {
	private int tipMode;
	private int taskIndex = -1;
	private CountDownLatch latch;
	private long tipIntervalMillis;
	private long startTimeMillis;

	/**
	 * 
	 * @param tipMode
	 *            自升级模式下是否显示升级提示的模式
	 * @param tipIntervalMillis
	 *            升级提示时间间隔
	 * @param latch
	 *            线程同步参数
	 */
	public SilentUpdateListener(int tipMode, long tipIntervalMillis,
			CountDownLatch latch) {
		this.tipMode = tipMode;
		this.tipIntervalMillis = tipIntervalMillis;
		this.latch = latch;
		this.startTimeMillis = System.currentTimeMillis();
	}

	public void setTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}

	@Override
	public int onResult(TaskResult taskResult, Boolean[] processing) {
		long elapsedMillis = System.currentTimeMillis() - startTimeMillis;
		SdkLog.log("[UpdateSilentThread]: Thread" + taskIndex + " uses " + elapsedMillis
				+ "ms");
		if (taskResult != null && taskResult.updateInfos != null
				&& taskResult.updateInfos.size() > 0) {

			UpdateInfo obj = (UpdateInfo) taskResult.updateInfos.get(0);
			// Download tasks are looked up by the MD5 of the download key; a task found here
			// suppresses the prompt.
			String path = Md5Utils.md5(obj.getDownloadKey());
			DownloadTask task = DownloadManager.getInstance()
					.findTask(
							path);
			SdkLog.log("PARSE: updateType=" + obj.updateType);
			// Type 0 or an existing task falls through to the cleaner below.
			if (obj.updateType != 0 && task == null) {

				if (obj.updateType == 2)// 强制升级
				{
					if (tryCountDown() == false) {
						SdkLog.log("PARSE: has new version in server");

						UpdateTipDialogActivity.show(
								AppContext.getAppContext(),
								taskResult.requestId, obj,
								tipMode);
					}

				} else if (obj.updateType == 1)// 选择性升级
				{
					// shouldShowTip stores the current time whenever it returns true, so another
					// request within the interval gets false even if this one then loses the
					// latch.
					if (TipTimeUtils
							.shouldShowTip(tipIntervalMillis)) {
						if (tryCountDown() == false) {
							SdkLog.log("PARSE: has new version in server");

							UpdateTipDialogActivity.show(
									AppContext.getAppContext(),
									taskResult.requestId, obj,
									tipMode);
						}
					}
				} else {
					// Reached for any updateType other than 0, 1 or 2.
					ApkCleaner.getInstance().start();
				}
			} else {
				SdkLog.log("PARSE: local version is the latest");
				ApkCleaner.getInstance().start();
			}

		}
		// Set on every path, including a null or empty result.
		processing[0] = true;// 标记本次处理结束
		return 2;
	}

	/**
	 * 只有第一个拿到结果的请求能减少计数，返回false表示由当前请求负责处理结果
	 */
	private boolean tryCountDown() {
		// Example: with a latch of count 1, the first caller drops it to 0 and returns false;
		// later callers see 0 and return true.
		if (latch != null && latch.getCount() == 1) {
			latch.countDown();
			if (Logger.isDebug()) {
				Logger.debug("UpdateSilentThread", "UpdateInfoSucess, taskIndex = "
						+ taskIndex);
			}

			SdkLog.log("[UpdateSilentThread]: Thread" + taskIndex + " success");
			return false;
		}
		return true;
	}

	@Override
	public void onFinish(boolean processing, int resultCode,
			TaskResult taskResult, UpdateInfo updateInfo) {

		if (taskIndex != -1) {
			UpdateEngine.getInstance().removeRequest(taskIndex);
		}
	}

}
