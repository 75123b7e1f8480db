package com.lanbevan.download.clean;

import android.text.TextUtils;

/**
 * 一个下载任务：status -2 新建，200 完成，-1 失败
 */
public class DownloadTask {
	public int status;
	public int progress;
	public long totalSize;
	public long currentSize;
	/** 下载完成后安装 */
	public boolean installAfterDownload = true;
	/** 1: 更新包 */
	public int type;
	/** 1: 只做首要安装检查 */
	public int installType;
	public String packageName;
	public String mimeType;
	public String savePath;
	public String md5;
	public String signMd5;
	public String url;
	public String key;
	public String patchUrl;
	public String patchMd5;
	public long patchSize;
	public String fullApkUrl;
	public String fullApkMd5;
	public long fullApkSize;

	public boolean usesPatch() {
		return !TextUtils.isEmpty(patchUrl);
	}

	/** 放弃差分包，改下完整包 */
	public void disablePatch() {
		url = fullApkUrl;
		md5 = fullApkMd5;
		totalSize = fullApkSize;
		patchUrl = null;
		patchMd5 = null;
		patchSize = 0;
	}
}
