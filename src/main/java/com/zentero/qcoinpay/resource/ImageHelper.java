package com.zentero.qcoinpay.resource;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.nortevan.sdk.cn.R;

/**
 * The Q-coin pay SDK's images by id (0x4000000D radio unchecked, 0x4000000E radio checked), one set per Activity.
 * The art is missing: each image is a plain shape in res/drawable.
 */
public class ImageHelper {
    private static final SparseIntArray RESOURCES = new SparseIntArray();

    static {
        RESOURCES.put(0x4000000D, R.drawable.qcoin_radio_unchecked);
        RESOURCES.put(0x4000000E, R.drawable.qcoin_radio_checked);
    }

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
            image = activity.getResources().getDrawable(RESOURCES.get(imageId), null);
            images.put(imageId, image);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(image);
        } else {
            view.setBackgroundDrawable(image);
        }
    }
}
