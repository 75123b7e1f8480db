package app.net;

import android.net.Network;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {

    public static String readStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024]; // 用数据装
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            byte[] data = out.toByteArray();

            return new String(data);// 把数据转换为string
        } catch (Exception e) {
            return null;
        }
    }

    public static String httpPost(String url, HashMap params, int timeOutMillis) {
        String enc = "UTF-8";
        OutputStream os = null;
        try {
            StringBuilder paramString = new StringBuilder();
            for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                if (paramString.length() != 0) {
                    paramString.append('&');
                }
                paramString.append(URLEncoder.encode(key, enc));
                paramString.append('=');
                paramString.append(URLEncoder.encode(String.valueOf(params.get(key)), enc));
            }
            byte[] data = paramString.toString().getBytes(enc);
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.setConnectTimeout(timeOutMillis);
            conn.setReadTimeout(timeOutMillis);
            conn.setDoOutput(true);

            os = conn.getOutputStream();
            os.write(data);
            os.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

            StringBuilder response = new StringBuilder();

            int c;
            while ((c = in.read()) >= 0)
                response.append((char) c);
            in.close();
            conn.disconnect();
            return response.toString();
        } catch (Exception e) {
            LogUtils2.info("Exception", e.toString());
            return null;
        }

    }

    public static String httpGetFollow(String url, HashMap map, Network network, int timeoutMillis) {
        String result = null;
        try {
            // log the address without its query parameters
            int queryStart = url.indexOf("?");
            LogUtils2.info("HTTPS-GET", queryStart >= 0 ? url.substring(0, queryStart) : url);
            URL u = new URL(url);


            HttpURLConnection con = null;

            try {
                con = network == null ? (HttpsURLConnection) u.openConnection()
                        : (HttpsURLConnection) network.openConnection(u);
            } catch (java.lang.ClassCastException e) {
                con = network == null ? (HttpURLConnection) u.openConnection() : (HttpURLConnection) network.openConnection(u);
            }


            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.setDoOutput(false);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            if (map != null) {
                for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    con.setRequestProperty(key, (String) map.get(key));
                }
            }
            con.connect();
            int respCode = con.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String locationUrl = con.getHeaderField("Location");
                con.disconnect();
                result = httpGetFollow(locationUrl, null, network, timeoutMillis);
                return result;
            }
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = readStream(con.getInputStream());
            }
            con.disconnect();
        } catch (Exception e) {
            LogUtils2.info("Exception", e.toString());
            return null;
        }
        LogUtils2.info("result", result);
        return result;
    }

    public static String httpGetSingle(String url, HashMap map, Network network, int timeoutMillis) {
        String result = null;
        try {
            LogUtils2.info("HTTPS-GET", url);
            URL u = new URL(url);
            HttpURLConnection con = null;
            con = network == null ? (HttpURLConnection) u.openConnection() : (HttpURLConnection) network.openConnection(u);
            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
            con.setDoOutput(false);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            if (map != null) {
                for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    con.setRequestProperty(key, (String) map.get(key));
                }
            }
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = readStream(con.getInputStream());
            }
            con.disconnect();
        } catch (Exception e) {
            LogUtils2.info("ERROR", e.toString());
            return null;
        }
        LogUtils2.info("result", result);
        return result;
    }
}
