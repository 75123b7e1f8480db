package com.qihoo.sdk.report.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsProvider
{
  public static SharedPreferences getPreferences(Context context, String name)
  {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }
}
