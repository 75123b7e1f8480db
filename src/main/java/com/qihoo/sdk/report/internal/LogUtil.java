package com.qihoo.sdk.report.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.qihoo.qpush.report.QHConfig;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.store.JsonPersister;
import com.qihoo.sdk.report.upload.ReportSender;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统计SDK的日志、应用与设备信息、网络状态、上报触发、连接和编码
 */
public class LogUtil
{
  /** 网络类型：WIFI；移动网络为其子类型，无网络为 -1 */
  public static final int NETWORK_WIFI = -101;
  private static final ThreadPoolExecutor uploader = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
          new LinkedBlockingQueue<Runnable>());
  private static String appKey;

  protected LogUtil()
  {
  }

  public static void d(String tag, String msg)
  {
    debug(tag, msg);
  }

  public static void debug(String tag, String msg)
  {
    if (QHStatAgent.isLoggingEnabled()) {
      Log.d(tag, String.valueOf(msg));
    }
  }

  public static void e(String tag, String msg)
  {
    error(tag, msg, null);
  }

  public static void e(String tag, String msg, Throwable e)
  {
    error(tag, msg, e);
  }

  public static void log(String tag, String msg, Throwable e)
  {
    error(tag, msg, e);
  }

  public static void error(String tag, String msg, Throwable e)
  {
    if (QHStatAgent.isLoggingEnabled()) {
      Log.e(tag, String.valueOf(msg), e);
    }
  }

  /** 应用在 AndroidManifest 的 meta-data QHOPENSDK_APPKEY 中的 appkey */
  public static String getAppKey(Context context)
  {
    if (appKey == null)
    {
      try
      {
        appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
      }
      catch (Throwable e)
      {
        error("LogUtil", "appkey", e);
      }
    }
    return appKey;
  }

  public static String getHeaderParams(Context context)
  {
    return getAppKey(context);
  }

  public static String getSuffix(Context context)
  {
    return "_" + getAppKey(context);
  }

  public static String getChannel(Context context)
  {
    String channel = QHStatAgent.getChannel(context);
    return channel == null ? "" : channel;
  }

  public static String getAndroidId(Context context)
  {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return id == null ? "" : id;
  }

  public static String getImei(Context context)
  {
    try
    {
      String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      return imei == null ? "" : imei;
    }
    catch (Throwable e)
    {
      return "";
    }
  }

  public static String getDeviceId(Context context)
  {
    return QHDevice.getDeviceId(context, QHDevice.DataType.M2);
  }

  public static String getM2(Context context)
  {
    return getDeviceId(context);
  }

  public static String getVersionName(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (Throwable e)
    {
      return "";
    }
  }

  public static String getOsVersion()
  {
    return Build.VERSION.RELEASE;
  }

  public static String getProcessName(int pid)
  {
    try
    {
      return Application.getProcessName();
    }
    catch (Throwable e)
    {
      return String.valueOf(pid);
    }
  }

  public static boolean hasPermission(Context context, String permission)
  {
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static int getNetworkType(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    if (info == null || !info.isConnected()) {
      return -1;
    }
    return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : info.getSubtype();
  }

  public static boolean isNetworkAvailable(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected();
  }

  public static boolean isNetworkConnected(Context context)
  {
    return isNetworkAvailable(context);
  }

  private static NetworkInfo activeNetwork(Context context)
  {
    try
    {
      return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
    catch (Throwable e)
    {
      return null;
    }
  }

  /** 本地上报策略：1 实时上报，0 批量上报 */
  public static int getReportPolicyMode(Context context)
  {
    SdkInfo.loadConfig(context);
    Long mode = JsonPersister.getInstance().getLong("local_report_policy");
    return mode == null ? 0 : mode.intValue();
  }

  public static void setReportPolicy(Context context, boolean force)
  {
    uploadNow(context, force);
  }

  /** 在上报线程上发送本地缓存的数据；手动上报模式下只有 force 才发送 */
  public static void uploadNow(final Context context, boolean force)
  {
    if (!force && QHConfig.isManualMode(context)) {
      return;
    }
    uploader.execute(new ReportTask(true)
    {
      @Override
      public void doRun()
      {
        if (!ReportSender.hasNetworks()) {
          ReportSender.init(context);
        }
        ReportSender.sendStoredData();
      }
    });
  }

  /** 取消尚未开始的上报 */
  protected static void cancelUploads()
  {
    uploader.getQueue().clear();
  }

  public static boolean hasFlag(long flags, int bit)
  {
    return (flags >> bit & 1L) == 1L;
  }

  public static boolean isLevelEnabled(long level, int bit)
  {
    return hasFlag(level, bit);
  }

  public static boolean isCalledFrom(StackTraceElement[] stack, String className, String method)
  {
    if (stack != null)
    {
      for (StackTraceElement element : stack)
      {
        if (element.getClassName().equals(className) && element.getMethodName().equals(method)) {
          return true;
        }
      }
    }
    return false;
  }

  public static String getStackTrace(Throwable e)
  {
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  public static String getStackTraceString(Throwable e)
  {
    return getStackTrace(e);
  }

  public static ExecutorService newExecutor()
  {
    return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
  }

  /** 打开连接；body 不为空时以表单 POST 发出 */
  public static HttpURLConnection openConnection(String url, String method, String body, String charset)
      throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(30000);
    connection.setReadTimeout(30000);
    connection.setRequestMethod(method);
    if (body != null)
    {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
      OutputStream out = connection.getOutputStream();
      try
      {
        out.write(body.getBytes(charset));
      }
      catch (IOException e)
      {
        connection.disconnect();
        throw e;
      }
      finally
      {
        out.close();
      }
    }
    return connection;
  }

  public static void closeQuietly(Closeable closeable)
  {
    try
    {
      if (closeable != null) {
        closeable.close();
      }
    }
    catch (Throwable ignored)
    {
    }
  }

  /** 表单中 content 字段的取值 */
  public static String encode(String content)
  {
    try
    {
      return URLEncoder.encode(content, "UTF-8");
    }
    catch (Throwable e)
    {
      return content;
    }
  }

  public static String encodeContent(String content)
  {
    return encode(content);
  }

  public static byte[] getBytes(String text)
  {
    return text.getBytes(Charset.forName("UTF-8"));
  }

  public static String bytesToString(byte[] bytes)
  {
    return new String(bytes, Charset.forName("UTF-8"));
  }

  public static String toHex(byte[] bytes)
  {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes)
    {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
