/*
 * Uploader contract: send a JSON payload, and report a retry count.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;

public abstract interface Uploader {
    public abstract UploadResult send(Context context, String json);

    public abstract int getRetryCount();
}
