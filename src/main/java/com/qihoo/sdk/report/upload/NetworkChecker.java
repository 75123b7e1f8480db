package com.qihoo.sdk.report.upload;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.report.SafeRunnable;
import com.qihoo.sdk.report.event.EventReporter;
import com.qihoo.sdk.report.internal.EventBuilder;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.SdkInfo;
import com.qihoo.sdk.report.store.ReportStore;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public final class NetworkChecker {
    /**
     * The probes can block for tens of seconds, so the work runs on the executor and not on the
     * calling upload thread.
     */
    public static void reportNetwork(final Context context, final String targetUrl) {
        if (LogUtil.hasFlag(SdkInfo.getExceptionMode(), 5)) {
            SafeRunnable task = new SafeRunnable(true) {
                @Override
                public final void runSafely() {
                    JSONObject netStatus = buildNetworkStatus(context, targetUrl);
                    if (netStatus == null) {
                        return;
                    }
                    ReportStore.saveEvent(context, netStatus, false, QHStatAgent.DataUploadLevel.L5);
                }
            };
            EventReporter.getExecutor(context).execute(task);
        }
    }

    static JSONObject buildNetworkStatus(Context context, String targetUrl) {
        // Results traced: resolved host with port 80 open gives port "1" and port360 null;
        // resolved but closed gives port "0" and port360 from the 360 probe; unresolved gives null
        // ip and port, with port360 from the 360 probe.
        String port360 = "1";
        String port80 = null;
        String host = null;
        String remoteip = null;
        boolean connected = false;
        try {
            connected = LogUtil.isNetworkConnected(context);
            URL url = new URL(targetUrl);
            host = url.getHost();
            InetSocketAddress remoteAddress = new InetSocketAddress(url.getHost(), 80);
            if (remoteAddress.getAddress() != null) {
                remoteip = remoteAddress.getAddress().getHostAddress();
                port80 = isPortOpen(url.getHost()) ? "1" : "0";
                if (port80.equals("0")) {
                    if (!isPortOpen("www.360.cn")) {
                        port360 = "0";
                    }
                } else {
                    port360 = null;
                }
            } else if (!isPortOpen("www.360.cn")) {
                port360 = "0";
            }
        } catch (Throwable e) {
            LogUtil.error("NetworkCheck", "", e);
            if (!isPortOpen("www.360.cn")) {
                port360 = "0";
            }
            remoteip = "err";
        }
        LogUtil.debug("NetworkCheck", "检测完成");
        try {
            // Values may be null; the map is passed as is to EventBuilder.
            HashMap custom = new HashMap();
            custom.put("ip", remoteip);
            custom.put("host", host);
            custom.put("port", port80);
            custom.put("port360", port360);
            return EventBuilder.build(context, "__DC_Network_Status__", null, custom, (connected) ? 1 : 0, null, null, System.currentTimeMillis());
        } catch (Throwable e) {
            LogUtil.error("NetworkCheck", "", e);
        }
        // A null result tells runSafely to skip saving.
        return null;
    }

    private static boolean isPortOpen(String host) {
        // The port string is used only in the log message; the connect below uses 80 directly.
        String port = 80 + "";
        LogUtil.debug("NetworkCheck", "开始检测端口:host=" + host + "," + "port" + "=" + port);
        Socket socket = new Socket();
        try {
            // Both the read timeout and the connect timeout are 30000 ms, so one probe can take
            // about 30 s and buildNetworkStatus, which may run two probes, about a minute.
            socket.setSoTimeout(30000);
            socket.connect(new InetSocketAddress(host, 80), 30000);
            return true;
        } catch (Throwable e) {
            LogUtil.error("NetworkCheck", "portCheck error", e);
        } finally {
            try {
                // The socket is closed whether or not the connect succeeded.
                socket.close();
            } catch (Throwable e1) {
                LogUtil.error("NetworkCheck", "portCheck error", e1);
            }
        }
        return false;
    }
}
