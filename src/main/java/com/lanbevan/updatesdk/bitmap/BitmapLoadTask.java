/*
 * Decodes one image from the app's assets on an AsyncTask worker and hands it, with a
 * caller-chosen tag, to a callback on the UI thread. The callback is held weakly, so if it has
 * been collected the bitmap is dropped.
 */
package com.lanbevan.updatesdk.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanbevan.utils.AppContext;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 图片加载线程
 * 
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	private WeakReference<BitmapCallback> targetRef;// 回调对象，用弱引用，防止内存泄露
	private String paths[];

	public BitmapLoadTask(BitmapCallback b) {
		targetRef = new WeakReference<BitmapCallback>(b);
	}

	/**
	 * 负责加载图片，每个线程只负责一个图片
	 * 
	 * @param params
	 *            String数组，第一个是图片在assets上的路径，第二个是回调时传回的标识
	 * @return
	 */
	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap bitmap = null;
		// Kept in a field because deliverBitmap later needs params[1] as the tag.
		paths = params;

		try {
			InputStream in = AppContext.getAppContext()
					.getResources().getAssets().open(paths[0]);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Throwable e) {
			// Any failure, such as a missing asset, leaves bitmap null, and deliverBitmap then
			// skips the callback.
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		deliverBitmap(bitmap);
	}

	/**
	 * 将加载好的图片交给回调对象
	 * 
	 * @param bitmap
	 */
	protected void deliverBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (bitmap != null) {

			BitmapCallback target = targetRef.get();
			if (target != null) {
				target.onBitmapLoaded(paths[1], bitmap);
			}
		}

	}
}
