package com.qihoo.antispam.deviceinfo;

import com.qihoo.antispam.holmes.net.HttpRequest;

/**
 * Sends the SDK's error texts; a failure is only logged.
 */
public class HttpClient {
    /** The HTTP status, or -1 if nothing was sent. Only POST is used. */
    public static int sendRequest(String method, String url, byte[] body) {
        try {
            return HttpRequest.doRequestPost(url, body);
        } catch (Exception e) {
            Logger.error(null, "%s", "send error report failed: " + e);
            return -1;
        }
    }

    public static int request(String method, String url, byte[] body) {
        return sendRequest(method, url, body);
    }
}
