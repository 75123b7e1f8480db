/*
 * Holds one network response; success needs no stored IOException, non-empty data and statusCode
 * 0, so the default -1 fails.
 */
package com.qihoo.net.result;

import android.text.TextUtils;

import java.io.IOException;

public class ResponseResult {
    public IOException exception = null;
    public String url = null;
    public String sign = null;
    public String data = null;
    public int statusCode = -1;
    public String message = null;

    public ResponseResult() {
    }

    public boolean isSuccess() {
        return this.exception == null && !TextUtils.isEmpty(this.data) && this.statusCode == 0;
    }
}
