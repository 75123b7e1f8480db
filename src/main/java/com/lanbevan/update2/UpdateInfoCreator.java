package com.lanbevan.update2;

import android.os.Parcel;
import android.os.Parcelable;

class UpdateInfoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		UpdateInfo info = new UpdateInfo();
		info.packageName = in.readString();
		info.versionName = in.readString();
		info.apkSize = in.readLong();
		info.apkMd5 = in.readString();
		info.signMd5 = in.readString();
		info.apkUrl = in.readString();
		info.appName = in.readString();
		info.iconUrl = in.readString();
		info.versionCode = in.readInt();
		info.updateTime = in.readLong();
		info.diffCdnUrl = in.readString();
		info.diffMd5 = in.readString();
		info.saveSize = in.readLong();
		info.updateType = in.readInt();
		info.newVersion = in.readInt() != 0;
		info.updateTxt = in.readString();
		return info;
	}

	@Override
	public Object[] newArray(int size) {
		return new UpdateInfo[size];
	}
}
