package com.qihoo.sdk.report.internal;

import android.content.Context;
import android.os.Build;

import com.qihoo.sdk.report.config.ControlFlag;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 数据包的 header：应用与设备信息，加上保留的字段（渠道、用户、标签、会话计数、调用方标记……）
 */
public final class HeaderBuilder
{
  private static final String FIELDS = "HeaderFields";

  public static JSONObject build(Context context, String appKey)
  {
    ControlFlag flag = SdkInfo.getControlFlag(context);
    JSONObject header = new JSONObject();
    JsonUtil.put(header, "k", appKey);
    JsonUtil.put(header, "pkg", context.getPackageName());
    JsonUtil.put(header, "vn", LogUtil.getVersionName(context));
    JsonUtil.put(header, "sv", SdkInfo.getVersionName());
    JsonUtil.put(header, "os", "android");
    JsonUtil.put(header, "ov", LogUtil.getOsVersion());
    if (flag.isEnabled(0)) {
      JsonUtil.put(header, "md", Build.MODEL);
    }
    if (flag.isEnabled(4)) {
      JsonUtil.put(header, "br", Build.BRAND);
    }
    if (flag.isEnabled(5)) {
      JsonUtil.put(header, "mf", Build.MANUFACTURER);
    }
    JsonUtil.put(header, "m2", LogUtil.getM2(context));
    JsonUtil.put(header, "nt", LogUtil.getNetworkType(context));
    JsonUtil.put(header, "ch", LogUtil.getChannel(context));
    JsonUtil.put(header, "t", System.currentTimeMillis());
    JSONObject fields = fields(context);
    for (Iterator keys = fields.keys(); keys.hasNext(); )
    {
      String key = (String) keys.next();
      JsonUtil.put(header, key, fields.opt(key));
    }
    return header;
  }

  public static void setCallerFlag(Context context, boolean fromComponent)
  {
    setField(context, "cf", fromComponent ? 1 : 0);
  }

  public static synchronized void setField(Context context, String name, Object value)
  {
    VersionStore.put(context, FIELDS, JsonUtil.put(fields(context), name, value).toString());
  }

  private static JSONObject fields(Context context)
  {
    try
    {
      return new JSONObject(VersionStore.getString(context, FIELDS, "{}"));
    }
    catch (Throwable e)
    {
      return new JSONObject();
    }
  }

  /** 异常包带来的 header 留作之后没有 header 的数据包的默认值 */
  public static JSONObject buildDefaultHeader(Context context, String appKey)
  {
    try
    {
      String saved = VersionStore.getString(context, "Header_" + appKey, null);
      if (saved != null) {
        return new JSONObject(saved);
      }
    }
    catch (Throwable e)
    {
      LogUtil.error("HeaderBuilder", "", e);
    }
    return build(context, appKey);
  }

  public static void saveHeader(Context context, String appKey, JSONObject header)
  {
    VersionStore.put(context, "Header_" + appKey, header.toString());
  }

  /** 控制策略变化后，默认 header 重新生成 */
  public static void forgetHeader(Context context, String appKey)
  {
    VersionStore.put(context, "Header_" + appKey, null);
  }
}
