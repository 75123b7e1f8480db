/*
 * Request subtype with no fields of its own, used as the body of each log entry.
 */
package com.nortevan.event;

import android.content.Context;

import com.nortevan.network.http.Request;

public class LogBody extends Request {

    public LogBody(Context context) {
        super(context);
    }
}
