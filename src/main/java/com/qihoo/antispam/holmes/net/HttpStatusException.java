package com.qihoo.antispam.holmes.net;

import java.util.Locale;

/**
 * A wrapper class to track the http status code in HTTP responses
 */
public class HttpStatusException extends Exception {
    /**
     * The value is -1 when the exception wraps a cause rather than an HTTP status.
     */
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super(String.format(Locale.getDefault(), "bad statusCode:%d", statusCode));
        this.statusCode = statusCode;
    }

    /**
     * This is package-private, so only net classes wrap causes this way.
     */
    HttpStatusException(Throwable cause) {
        super(cause);
        this.statusCode = -1;
    }
}
