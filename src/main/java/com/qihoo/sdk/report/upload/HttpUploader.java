/*
 * Posts a JSON string to the report server and returns an UploadResult holding a success flag and
 * the status code or error message. The URL is the alternate one while ReportSender.enabled is set
 * and the default one otherwise; a successful post clears that flag, so later sends go back to the
 * default URL. On success, the resolved server IP is cached under "LastIP". The first failure
 * after a success, or after construction, starts NetworkChecker.reportNetwork once, and
 * needNetworkCheck stops further checks until the next success.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;
import android.os.Build;

import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.PrefsUtil;
import com.qihoo.sdk.report.internal.SdkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/*
 * 数据上传类
 */
public final class HttpUploader implements Uploader {

    static HttpUploader instance;

    static int failureCount;

    /**
     * True until a failure has started a network check; set to true again only after a successful
     * post.
     */
    private boolean needNetworkCheck = true;

    HttpUploader() {
        // Below API level 8, keep-alive is switched off through a system property, which affects
        // every HttpURLConnection in the process.
        if (android.os.Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    public UploadResult send(Context context, String str) {
        LogUtil.debug("QHHttpPost", "send http request : data: " + str);
        UploadResult r = new UploadResult();

        int responseCode = 0;
        {
            String url = ReportSender.enabled ? SdkInfo.alternateUrl : SdkInfo.defaultUrl;

            HttpURLConnection conn = null;
            try {
                conn = LogUtil
                        .openConnection(url, "POST", str, "UTF-8");
                responseCode = conn.getResponseCode();

                LogUtil.debug("Network", "post:" + (String.valueOf(responseCode)));

                // Only 2xx counts as success: 204 succeeds, while 304 or 500 fail.
                r.success = responseCode >= 200 && responseCode < 300;
                r.message = String.valueOf(responseCode);

                if (r.success) {
                    ReportSender.enabled = false;
                    URL urlObject = new URL(url);
                    // Building the InetSocketAddress performs a DNS lookup; if the host does not
                    // resolve, the address is null and nothing is stored.
                    InetSocketAddress socketAddress = new InetSocketAddress(urlObject.getHost(), 80);
                    if (socketAddress.getAddress() != null)
                        PrefsUtil.putString(context, "LastIP", socketAddress.getAddress().getHostAddress());
                    needNetworkCheck = true;
                } else if (needNetworkCheck) {
                    NetworkChecker.reportNetwork(context, url);
                    needNetworkCheck = false;
                }
            } catch (AssertionError error) {
                // getsockname 失败时改为抛出 IOException
                if (error.getCause() != null && error.getMessage() != null && error.getMessage().contains("getsockname failed")) {
                    // The IOException thrown from this catch is not caught by the Throwable clause
                    // below, so it leaves send even though send declares no checked exception.
                    throw sneakyThrow(new IOException(error.getMessage()));
                }

                throw error;
            } catch (Throwable t) {
                // The message may be null for exceptions that carry none.
                r.message = t.getMessage();
                LogUtil.error("QHStatAgent", "上传数据出错: " + str, t);

                if (needNetworkCheck) {
                    NetworkChecker.reportNetwork(context, url);
                    needNetworkCheck = false;
                }
            } finally {
                if (conn != null) {
                    try {
                        // Closing the input stream before disconnect may itself throw, for example
                        // on error status codes, so that failure is ignored.
                        conn.getInputStream().close();
                    } catch (Throwable t) {
                    }
                    conn.disconnect();
                }
            }
        }

        return r;
    }

    public int getRetryCount() {
        return failureCount;
    }

    // 不声明即抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
