package com.qihoo.sdk.report.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计SDK的键值存储（SharedPreferences，各处共用一个文件）
 */
public class VersionStore
{
  static final String NAME = "QHStatAgent";

  protected VersionStore()
  {
  }

  protected static SharedPreferences prefs(Context context, String name)
  {
    return SharedPrefsProvider.getPreferences(context, name + LogUtil.getSuffix(context));
  }

  /** SDK版本变化后，当天重新上报一次header */
  public static void check(Context context)
  {
    String last = getString(context, "LastVersion", null);
    if (last != null && !last.equals(SdkInfo.getVersionName())) {
      put(context, "KEY_LAST_UPLOAD_TIME", 0L);
    }
  }

  public static boolean getBoolean(Context context, String key, boolean def)
  {
    try
    {
      return prefs(context, NAME).getBoolean(key, def);
    }
    catch (Throwable e)
    {
      return def;
    }
  }

  public static long getLong(Context context, String key, long def)
  {
    try
    {
      return prefs(context, NAME).getLong(key, def);
    }
    catch (Throwable e)
    {
      return def;
    }
  }

  public static String getString(Context context, String key, String def)
  {
    try
    {
      return prefs(context, NAME).getString(key, def);
    }
    catch (Throwable e)
    {
      return def;
    }
  }

  public static void put(Context context, String key, Object value)
  {
    SharedPrefsUtil.put(context, NAME, key, value);
  }

  public static void saveLevel(Context context, String level)
  {
    put(context, "DataUploadLevel", level);
  }
}
