/*
 * Runs one silent update check: it schedules three identical requests on the manager's handler at
 * 0, 10 and 20 seconds, then blocks until the shared latch opens or 30 seconds pass. Afterwards it
 * cancels what is still queued and posts a SilentFinishRunnable, whether the wait ended by
 * success, timeout or interruption.
 */
package com.lanbevan.updatesdk.silent;

import android.content.Context;
import android.os.Handler;

import com.lanbevan.utils.log.SdkLog;

import java.util.concurrent.TimeUnit;

class SilentRequestRunnable implements Runnable {

	final Context context;
	final String targetPackage;
	final int taskIndex;
	final SilentUpdateManager manager;

	SilentRequestRunnable(SilentUpdateManager manager, Context context,
			String targetPackage, int taskIndex) {
		this.manager = manager;
		this.context = context;
		this.targetPackage = targetPackage;
		this.taskIndex = taskIndex;
	}

	/**
	 * 立即、10秒后、20秒后各发起一次更新请求，最多等待30秒，然后清理并发出结束通知
	 */
	@Override
	public void run() {
		SdkLog.log("SILENT: request begin");
		manager.handler.postDelayed(
				manager.createRequest(context, targetPackage,
						taskIndex, manager.latch),
				0);
		manager.handler.postDelayed(
				manager.createRequest(context, targetPackage,
						taskIndex, manager.latch),
				10000L);
		manager.handler.postDelayed(
				manager.createRequest(context, targetPackage,
						taskIndex, manager.latch),
				20000L);

		try {
			long currentTimeMillis = System.currentTimeMillis();
			manager.latch.await(30L,
					TimeUnit.SECONDS);
			long useTimeMillis = System.currentTimeMillis()
					- currentTimeMillis;
			SdkLog.log("[UpdateSilentThread]: Total Time:" + useTimeMillis
					+ "ms");
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Lowers the count even after a timeout, so a listener that only acts while the count
			// is 1, as SilentUpdateListener does, ignores late results.
			manager.latch.countDown();
			// Drops requests not yet run, e.g. the 20-second one when a result arrived at 5
			// seconds.
			manager.handler.removeCallbacksAndMessages(null);
			manager.handler.post(new SilentFinishRunnable(this));
		}
	}
}
