package com.lanbevan.updatesdk.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(String tag, Bitmap bitmap);
}
