package com.qihoo.qpush.report.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.sdk.report.upload.SurvivalManager;

/**
 * 后台活跃上报（SurvivalManager）作为 Service，由 QHStatAgent.survivalFeedback 启动
 */
public class SurvivalService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SurvivalManager.init(getApplicationContext());
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
