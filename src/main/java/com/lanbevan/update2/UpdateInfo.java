/*
 * Parses an update-server JSON reply into the update fields on top of those UpdateInfoBase fills,
 * decides whether a differential patch is worth keeping, and turns the result into a DownloadTask
 * for the downloader. parseJson must run before hasPatch, hasDiffUrl or toTaskInfo, because the
 * patch fields it clears decide which URL the task downloads. writeToParcel flattens base and
 * update fields for passing between components, paired with the UpdateInfoCreator held in CREATOR.
 */
package com.lanbevan.update2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanbevan.download.clean.DownloadTask;

import org.json.JSONObject;

/**
 * 版本更新信息类，从更新服务器返回的Json数据中解析得到。
 * 
 */
public class UpdateInfo extends UpdateInfoBase implements Parcelable {
	/** true表示有新版本， 更新相关信息有效 */
	public boolean newVersion;
	/** 新版本的升级提示，可能需要分条显示 */
	public String updateTxt;
	public String diffCdnUrl;
	public String diffMd5;
	public long saveSize;

	/**
	 * 0：无更新，1：有更新，不强制 2：有更新，强制
	 */
	public int updateType;

	@Override
	public boolean parseJson(JSONObject obj) {
		// The base fields, apkSize in particular, must be filled first because the patch check
		// below compares against apkSize.
		super.parseJson(obj);
		newVersion = obj.optBoolean("new_version");
		updateTxt = obj.optString("update_txt");
		diffCdnUrl = obj.optString("diff_cdn_url");
		diffMd5 = obj.optString("diff_md5");
		saveSize = obj.optLong("save_size");
		updateType = obj.optInt("updateType");
		// 只有存在差分包且差分包比完整包小时才保留差分信息
		if (!hasPatch() || saveSize >= apkSize)
			{
			// Example: apkSize 10,000,000 with save_size 3,000,000 and a URL ending ".patch2"
			// keeps the patch; save_size 12,000,000, or a URL ending ".zip", clears all three
			// fields.
			diffCdnUrl = null;
			diffMd5 = null;
			saveSize = 0l;
		}

		return true; // 始终返回true
	}

	public boolean hasPatch() {
		return !TextUtils.isEmpty(diffCdnUrl) && (diffCdnUrl.endsWith(".patch") || diffCdnUrl.endsWith(".patch2"));
	}

	public boolean hasDiffUrl() {
		return !TextUtils.isEmpty(diffCdnUrl);
	}

	public DownloadTask toTaskInfo() {
		DownloadTask ti = new DownloadTask();
		ti.packageName = packageName;
		ti.mimeType = "application/vnd.android.package-archive";
		ti.status = -2;
		ti.totalSize = apkSize;
		ti.currentSize = 0;
		ti.mimeType = "application/vnd.android.package-archive";
		ti.savePath = "";
		ti.md5 = apkMd5;
		ti.signMd5 = signMd5;
		ti.type = 1;
		// After parseJson, a non-empty diffCdnUrl means a patch survived the size check, so the
		// task downloads the patch, carries the full-APK URL, MD5 and size alongside it, and takes
		// totalSize from the patch size.
		if (hasDiffUrl()) {
			ti.patchUrl = diffCdnUrl;
			ti.patchMd5 = diffMd5;
			ti.patchSize = saveSize;
			ti.fullApkUrl = apkUrl;
			ti.fullApkMd5 = apkMd5;
			ti.fullApkSize = apkSize;
			ti.url = diffCdnUrl;
			ti.totalSize = saveSize;
		} else {
			ti.url = apkUrl;
			ti.patchUrl = null;
			ti.patchMd5 = null;
			ti.patchSize = 0;
			ti.fullApkUrl = null;
			ti.fullApkMd5 = null;
			ti.fullApkSize = 0;
			ti.totalSize = apkSize;
		}
		ti.key = getDownloadKey();
		return ti;
	}

	///////// implements Parcelable
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Parcel values are read back by position, so the matching reader must read these sixteen
		// values in exactly this order and with the same types.
		out.writeString(packageName);
		out.writeString(versionName);
		out.writeLong(apkSize);
		out.writeString(apkMd5);
		out.writeString(signMd5);
		out.writeString(apkUrl);
		out.writeString(appName);
		out.writeString(iconUrl);
		out.writeInt(versionCode);
		out.writeLong(updateTime);
		out.writeString(diffCdnUrl);
		out.writeString(diffMd5);
		out.writeLong(saveSize);
		out.writeInt(updateType);
		out.writeInt(newVersion ? 1 : 0);
		out.writeString(updateTxt);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();
}
