package com.lanbevan.download.clean;

import android.os.AsyncTask;

class ApkCleanTask extends AsyncTask<Object, Void, Object> {
	private final ApkCleaner cleaner;

	ApkCleanTask(ApkCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		cleaner.deleteApkFiles();
		return null;
	}
}
