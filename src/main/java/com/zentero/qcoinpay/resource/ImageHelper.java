package com.zentero.qcoinpay.resource;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * The Q-coin pay SDK's images by id (0x4000000D radio unchecked, 0x4000000E radio checked), one set per Activity.
 * The art is missing: each image is a blank placeholder.
 */
public class ImageHelper {
    private static ImageHelper instance;

    private final Activity activity;
    private final SparseArray<Drawable> images = new SparseArray<>();

    private ImageHelper(Activity activity) {
        this.activity = activity;
    }

    public static ImageHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ImageHelper(activity);
        }
        return instance;
    }

    public void setImage(View view, int imageId) {
        Drawable image = images.get(imageId);
        if (image == null) {
            image = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            images.put(imageId, image);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(image);
        } else {
            view.setBackgroundDrawable(image);
        }
    }
}
