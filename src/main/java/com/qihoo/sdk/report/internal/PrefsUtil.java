package com.qihoo.sdk.report.internal;

import android.content.Context;

public class PrefsUtil extends VersionStore
{
  public static void putString(Context context, String key, String value)
  {
    put(context, key, value);
  }

  public static void putLong(Context context, String key, long value)
  {
    put(context, key, value);
  }

  public static void remove(Context context, String key)
  {
    put(context, key, null);
  }
}
