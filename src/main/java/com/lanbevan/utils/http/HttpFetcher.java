package com.lanbevan.utils.http;

import com.lanbevan.utils.FileUtils;
import com.lanbevan.utils.log.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求，返回响应体；失败时返回null
 */
public class HttpFetcher {
    /** 请求被重定向到了别处（被劫持） */
    public boolean hijacked;
    private final boolean followRedirects;

    public HttpFetcher(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(followRedirects);
            int code = connection.getResponseCode();
            hijacked = code / 100 == 3 || !target.getHost().equals(connection.getURL().getHost());
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                FileUtils.copy(in, out);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            SdkLog.log("HTTP: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
