package com.lanbevan.updatesdk.silent;

import com.lanbevan.utils.log.SdkLog;

class SilentFinishRunnable implements Runnable {
	final SilentRequestRunnable request;

	SilentFinishRunnable(SilentRequestRunnable request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.manager.finish();
		SdkLog.log("SILENT: request end");
	}
}
