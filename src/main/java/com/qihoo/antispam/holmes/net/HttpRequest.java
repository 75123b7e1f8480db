/*
 * Thin HttpURLConnection wrapper for the SDK's GET and POST calls. RequestBuilder puts URL-encoded
 * query parameters into the URL and creates an HttpRequest. get and sendRequest open a connection
 * with a "Connection: close" header and 20-second timeouts and wrap it in a Response. Response
 * throws HttpStatusException for transport failures and for status codes outside 200–399.
 * readString, writeResponseTo and post consume the Response, record its status in responseCode and
 * close it. The static doRequestGet and doRequestPost make a request in one call, and pickUrl
 * chooses between primary and backup addresses using a static first-attempt flag.
 */
package com.qihoo.antispam.holmes.net;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.antispam.deviceinfo.FileUtils;
import com.qihoo.antispam.deviceinfo.Logger;
import com.qihoo.antispam.holmes.config.SdkSettings;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @description: http请求处理
 */
public class HttpRequest {
    /**
     * 首次选择标记，控制主备地址使用。
     */
    private static boolean firstAttempt = true;
    public final URL url;
    /**
     * Maps header names to values, both Strings. build passes the builder's own map object, not a
     * copy.
     */
    public final Map headers;
    /**
     * Stays 0 until a request succeeds, then holds the last accepted status.
     */
    public int responseCode = 0;
    public static HttpRequest instance;

    public HttpRequest(URL url, Map headers) {
        this.url = url;
        this.headers = headers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Add a set of headers to an HttpURLConnection
     *
     * @param conn Connection to add headers to
     */
    public void applyHeaders(HttpURLConnection conn) {
        // Each key and value is cast to String, so a non-String entry throws ClassCastException.
        Iterator iterator = headers.keySet().iterator();
        while (iterator.hasNext()) {
            String headerName = (String) iterator.next();
            conn.setRequestProperty(headerName, (String) headers.get(headerName));
        }

    }

    public HttpURLConnection openConnection(URL httpUrl) throws IOException {
        // openConnection does not connect yet. The request goes out when the output stream is
        // opened or when Response reads the status code.
        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
        // 每次请求后断开http连接。
        conn.setRequestProperty("Connection", "close");
        return conn;
    }

    public String readString() throws HttpStatusException, IOException {
        // get throws for network errors and for statuses outside 200–399, so reaching here means
        // the status is in that range.
        Response response = get();
        responseCode = response.code;
        Logger.debug(null, "getString code:%d", responseCode);
        String results;
        try {
            results = response.readString();
            responseCode = response.code;
            Logger.debug(null, "getString:%d", responseCode);
        } finally {
            // Runs even if reading fails, so the stream and the connection are always released.
            FileUtils.closeQuietly(response);
        }
        return results;
    }

    /**
     * Streams the body into the caller's stream instead of buffering it as a String, then releases
     * the connection even if the copy fails.
     */
    public void writeResponseTo(OutputStream os) throws HttpStatusException, IOException {
        Response response = get();

        try {
            InputStream in = response.getInputStream();
            FileUtils.copy(in, os);
        } finally {
            FileUtils.closeQuietly(response);
        }
    }

    public void post(final byte[] body) throws HttpStatusException {
        BodyWriter bodyWriter = null;
        // With a null body no writer is made, so sendRequest sends a POST without turning on
        // output.
        if (body != null) {
            bodyWriter = new BodyWriter() {
                @Override
                public void writeBody(OutputStream os) throws IOException {
                    os.write(body);
                }
            };
        }

        Response response = null;
        try {
            // sendRequest throws on a failing status, so responseCode is updated only on success
            // and otherwise keeps its earlier value.
            response = this.sendRequest(bodyWriter);
            this.responseCode = response.code;
            Logger.error(null, "post code: " + this.responseCode);
        } finally {
            // The body is never read; closing just frees the connection.
            FileUtils.closeQuietly(response);
        }
    }

    /**
     * Returns an unread Response, which the caller must close to release the connection.
     */
    public Response get() throws HttpStatusException {
        if (url == null) {
            Logger.debug(null, "get url:%s", url.toString());
            return null;
        }

        HttpURLConnection conn = null;
        try {
            Logger.debug(null, "get url:%s", url.toString());
            conn = this.openConnection(url);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            applyHeaders(conn);
            // Building the Response sends the request and reads the status, which is when the
            // timeouts apply.
            return new Response(conn);
        } catch (IOException e) {
            logError(e, conn);
            // The failed connection is not handed to any Response, so it must be disconnected
            // here.
            if (conn != null) {
                conn.disconnect();
            }
            // This constructor sets statusCode to -1, which separates transport failures from HTTP
            // status failures.
            throw new HttpStatusException(e);
        }
    }

    /**
     * Unlike get, this catches every Exception, so failures in the body writer or in the status
     * check all become HttpStatusException.
     */
    public Response sendRequest(BodyWriter bodyWriter) throws HttpStatusException {
        HttpURLConnection conn = null;
        try {
            conn = this.openConnection(url);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            Logger.debug(null, "POST:%s", url);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            applyHeaders(conn);
            if (bodyWriter != null) {
                // Output must be turned on before getOutputStream, which connects and commits the
                // headers.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                OutputStream os = conn.getOutputStream();
                try {
                    bodyWriter.writeBody(os);
                    os.flush();
                } finally {
                    os.close();
                    FileUtils.closeQuietly(os);
                }
            }
            // The status is read only after the whole body has been written and the stream closed.
            return new Response(conn);
        } catch (Exception e) {
            logError(e, conn);
            if (conn != null) {
                conn.disconnect();
            }
            throw new HttpStatusException(e);
        }
    }

    /**
     * Logs the server's error body next to the exception. getErrorStream returns null when there
     * is no error body, and any failure while reading is swallowed so that the caller's rethrow
     * still happens.
     */
    public void logError(Exception ex, HttpURLConnection conn) {
        if (conn == null)
            return;
        try {
            InputStream is = conn.getErrorStream();
            String errorInfo = FileUtils.readString(is);
            Logger.error(ex, "error request url:%s,error:%s", url, errorInfo);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * http请求上报服务，信息支持byte[]字节流
     *
     * @param body 上报信息
     * @return http statuscode
     */
    public static int doRequestPost(String url, byte[] body) throws HttpStatusException, MalformedURLException {
        // Null or empty input returns -1 without any network access.
        if (body == null || url == null || url.equals("")) {
            return -1;
        }

        Logger.debug(null, "doRequest url : %s", url);
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        HttpRequest request = builder.build(url);
        // A network error or a failing status escapes as HttpStatusException, so only a success
        // reaches the return.
        request.post(body);
        int code = request.getResponseCode();
        Logger.debug(null, "doRequest code : %d", code);
        Log.e("holmes", "doRequest url :" + url);
        Log.e("holmes", "doRequestPost code : " + code);
        return code;
    }

    public static String doRequestGet(String url, Map params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Log.e("holmes", "doRequestGet url=" + url);
        String result = null;
        int code = 0;
        Logger.debug(null, "doRequest url : %s", url);
        try {
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
            HttpRequest request = builder.addParams(params).build(url);
            result = request.readString();
            code = request.getResponseCode();
            // A status that get accepts but that is not 200, such as 204 or 302, gives null, and
            // so does an empty body.
            if (TextUtils.isEmpty(result) || 200 != code) {
                Logger.error(null, "doRequest code : %d", code);
                result = null;
                return result;
            }
        } catch (Exception e) {
            // Errors from building, the network or the status check are only printed, and result
            // is still null, so the method returns null.
            e.printStackTrace();
        }
        Logger.debug(null, "doRequest code : %d", code);
        Log.e("holmes", "doRequestGet code=" + code);
        return result;
    }

    /**
     * Lets a caller write the POST body straight into the connection stream; sendRequest flushes
     * and closes the stream afterwards.
     */
    public interface BodyWriter {
        void writeBody(OutputStream os) throws IOException;
    }

    /**
     * Holds an open connection whose status is known to be 200–399. close releases both the input
     * stream and the connection.
     */
    public static class Response implements Closeable {
        private final int code;
        private final HttpURLConnection connection;

        Response(HttpURLConnection connection) throws HttpStatusException {
            this.connection = connection;

            try {
                // getResponseCode sends the request if it has not been sent yet and blocks until
                // the status line arrives.
                code = this.connection.getResponseCode();
                Logger.debug(null, "%s", String.format("Response response code:%s ", code));
            } catch (IOException e) {
                throw new HttpStatusException(e);
            }

            // For example, 204 and 302 pass, while 199, 404 and 500 throw with that code.
            if (code < 200 || code >= 400) {
                throw new HttpStatusException(code);
            }
        }

        public InputStream getInputStream() throws IOException {
            return this.connection.getInputStream();
        }

        public String readString() throws IOException {
            return FileUtils.readString(connection.getInputStream());
        }

        @Override
        public void close() {
            // getInputStream can throw here; failures are ignored so that disconnect still runs.
            try {
                FileUtils.closeQuietly(this.connection.getInputStream());
            } catch (Exception e) {
                // Do nothing
            }

            this.connection.disconnect();
        }
    }

    /**
     * Builder class for HttpRequest. Keeps track of required and optional
     * parameters that are to be added to the request and prepares to generate
     * the final HttpRequest
     */
    public static class RequestBuilder {
        /**
         * Values are stored already URL-encoded; keys are added as they are.
         */
        public final Map params = new HashMap();
        /**
         * No builder method adds to this map. It is public and can be filled before build, and the
         * same object is handed to the HttpRequest.
         */
        public final Map headers = new HashMap();

        public HttpRequest.RequestBuilder addParams(Map queryMap) throws UnsupportedEncodingException {
            if (queryMap == null) {
                Logger.debug(null, "%s", "query map null");
                return null;
            }

            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) queryMap.entrySet()) {
                Logger.debug(null, "query key:%s-value:%s", entry.getKey(), entry.getValue());
                // UTF-8 form encoding, so "a b&c" becomes "a+b%26c". A null value makes URLEncoder
                // throw NullPointerException.
                params.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return this;
        }

        public HttpRequest build(String baseUrl) throws MalformedURLException {
            StringBuilder sb = new StringBuilder(baseUrl);
            if (baseUrl.endsWith("/")) {
                sb.deleteCharAt(baseUrl.length() - 1).append("?");
            } else if (!baseUrl.contains("?")) {
                sb.append("?");
            } else if (!baseUrl.endsWith("&")) {
                sb.append("&");
            }

            // Append params to URL
            int index = 0;
            // HashMap iteration order, so the order of parameters in the URL is not fixed. "&"
            // goes between pairs but not after the last one.
            for (String key : (Set<String>) params.keySet()) {
                sb.append(key);
                String value = (String) params.get(key);
                sb.append("=");
                // A null value still writes "key=".
                if (value != null) {
                    sb.append(value);
                }
                if (index < params.size() - 1) {
                    sb.append("&");
                }
                index++;
            }

            Logger.debug(null, "build = %s", sb.toString());

            // MalformedURLException from an invalid result reaches the caller.
            URL url = new URL(sb.toString());
            return new HttpRequest(url, headers);
        }
    }

    /**
     * url 选择规则
     */
    public static String pickUrl(int index) {
        // Index 0 always gets the primary address.
        if (0 == index) {
            return SdkSettings.primaryUrl;
        } else if (1 == index) {
            // Index 1 calls, and index 2 calls below API 28, share this static one-shot flag. The
            // first such call in the process gets primary and clears the flag, and later ones get
            // backup. For example, pickUrl(1) then pickUrl(2) on API 26 return primary, then
            // backup.
            if (firstAttempt) {
                firstAttempt = false;
                return SdkSettings.primaryUrl;
            } else {
                return SdkSettings.backupUrl;
            }
        } else if (2 == index) {
            // From API 28 (Android 9), index 2 always gets primary and leaves the flag as it is.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return SdkSettings.primaryUrl;
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                if (firstAttempt) {
                    firstAttempt = false;
                    return SdkSettings.primaryUrl;
                } else {
                    return SdkSettings.backupUrl;
                }
            }
        }
        // Any other index, such as 3 or -1, falls back to primary.
        return SdkSettings.primaryUrl;
    }
}
