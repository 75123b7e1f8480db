package com.lanbevan.update2;

import org.json.JSONObject;

/**
 * 一个应用版本的基本信息
 */
public class UpdateInfoBase {
	public String packageName;
	public String versionName;
	public long apkSize;
	public String apkMd5;
	public String signMd5;
	public String apkUrl;
	public String appName;
	public String iconUrl;
	public int versionCode;
	public long updateTime;

	public boolean parseJson(JSONObject obj) {
		packageName = obj.optString("package_name");
		versionName = obj.optString("version_name");
		apkSize = obj.optLong("apk_size");
		apkMd5 = obj.optString("apk_md5");
		signMd5 = obj.optString("sign_md5");
		apkUrl = obj.optString("apk_url");
		appName = obj.optString("app_name");
		iconUrl = obj.optString("icon_url");
		versionCode = obj.optInt("version_code");
		updateTime = obj.optLong("update_time");
		return true;
	}

	/** 标识一次下载：包名和版本号 */
	public String getDownloadKey() {
		return packageName + "_" + versionCode;
	}

	public String getPackageName() {
		return packageName;
	}
}
