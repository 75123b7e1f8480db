package com.lanbevan.download.clean;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanbevan.download.PathConfig;

import java.io.File;

public class ApkCleaner {
	private static ApkCleaner instance = new ApkCleaner();
	
	private AsyncTask task;
	
	public static ApkCleaner getInstance() {
		return instance;
	}
	
	public boolean isIdle() {
		return null == task || task.getStatus() == AsyncTask.Status.FINISHED;
	}
	
	public void start() {
		if (null == task || task.getStatus() == AsyncTask.Status.FINISHED) {
			task = createTask();
			task.execute();
		}
	}
	
	private AsyncTask createTask() {
		return new ApkCleanTask(this);
	}
	
	final void deleteApkFiles() {
		String saveDir = PathConfig.getInstance().getSaveDir();
		File file = new File(saveDir);
		try {
			if(file.exists()) {
				File[] files = file.listFiles();
				if(files != null && files.length > 0) {
					for(File tempFile : files) {
						if(tempFile.exists() && !TextUtils.isEmpty(tempFile.getName())) {
							if(tempFile.getName().endsWith("apk")) {
								tempFile.delete();
							}
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
