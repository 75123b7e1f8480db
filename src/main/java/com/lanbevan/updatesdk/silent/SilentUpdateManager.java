package com.lanbevan.updatesdk.silent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanbevan.update.UpdateEngine;
import com.lanbevan.utils.log.SdkLog;

import java.util.concurrent.CountDownLatch;

/**
 * 静默更新检查的入口：一次只做一个检查，在工作线程上运行SilentRequestRunnable，
 * 更新请求在主线程发出
 */
public class SilentUpdateManager {
	private static SilentUpdateManager instance = new SilentUpdateManager();

	final Handler handler = new Handler(Looper.getMainLooper());
	CountDownLatch latch;
	private Context context;
	private String packageName;
	private int tipMode;
	private long tipIntervalMillis;
	private int checkCount;
	boolean running;

	public static SilentUpdateManager getInstance() {
		return instance;
	}

	/**
	 * 开始静默检查一个包的更新
	 *
	 * @param tipMode           自升级模式下是否显示升级提示的模式
	 * @param tipIntervalMillis 可选更新的提示间隔
	 * @return 已有检查在进行时返回false
	 */
	public synchronized boolean check(Context context, String packageName, int tipMode, long tipIntervalMillis) {
		if (running) {
			return false;
		}
		running = true;
		this.context = context.getApplicationContext();
		this.packageName = packageName;
		this.tipMode = tipMode;
		this.tipIntervalMillis = tipIntervalMillis;
		latch = new CountDownLatch(1);
		UpdateEngine.getInstance().init(this.context);
		new Thread(new SilentRequestRunnable(this, this.context, packageName, checkCount++), "UpdateSilentThread").start();
		return true;
	}

	/**
	 * 用上次的参数再检查一次（每日定时检查）
	 */
	public boolean recheck() {
		return context != null && check(context, packageName, tipMode, tipIntervalMillis);
	}

	synchronized void finish() {
		running = false;
	}

	Runnable createRequest(final Context context, final String packageName, final int taskIndex,
			final CountDownLatch latch) {
		return new Runnable() {
			@Override
			public void run() {
				SilentUpdateListener listener = new SilentUpdateListener(tipMode, tipIntervalMillis, latch);
				int requestId = UpdateEngine.getInstance().addRequest(packageName, listener);
				listener.setTaskIndex(requestId);
				SdkLog.log("SILENT: check " + taskIndex + " request " + requestId);
				UpdateEngine.getInstance().runRequest(context, requestId);
			}
		};
	}
}
