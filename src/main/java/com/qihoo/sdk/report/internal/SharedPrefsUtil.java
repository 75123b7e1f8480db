/*
 * Reads and writes Android SharedPreferences files named by the given name plus
 * LogUtil.getSuffix(context). The getters, putAll (and put through it) and clear each build this
 * combined name, and commitValues receives it already built. Writes pick a typed editor call for
 * each value and commit synchronously. Failures are swallowed and reported as false, null or 0.
 */
package com.qihoo.sdk.report.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({"CommitPrefEdits"})
public final class SharedPrefsUtil
{
  public static boolean put(Context context, String name, String key, Object value)
  {
    HashMap map = new HashMap();
    map.put(key, value);
    return putAll(context, name, map);
  }
  
  public static boolean putAll(Context context, String name, HashMap values)
  {
    try
    {
      // A failure anywhere, including in the suffix lookup, yields false.
      return commitValues(context, name + LogUtil.getSuffix(context), values);
    }
    catch (Exception e) {}
    return false;
  }
  
  public static String getString(Context context, String name, String key)
  {
    try
    {
      // A missing key returns null, the same as a failed read.
      return SharedPrefsProvider.getPreferences(context, name + LogUtil.getSuffix(context)).getString(key, null);
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  public static long getLong(Context context, String name, String key)
  {
    long value = 0L;
    try
    {
      // A missing key and a failed read both return 0, so they can't be told apart from a stored
      // 0.
      value = SharedPrefsProvider.getPreferences(context, name + LogUtil.getSuffix(context)).getLong(key, 0L);
    }
    catch (Exception e) {}
    return value;
  }
  
  private static boolean commitValues(Context context, String name, Map values)
  {
    SharedPreferences.Editor editor = SharedPrefsProvider.getPreferences(context, name).edit();
    Iterator iterator = values.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      Object value = entry.getValue();
      // Passing null to putString is treated by SharedPreferences as removing the key.
      if (value == null)
      {
        editor.putString(key, null);
      }
      else if ((value instanceof String))
      {
        editor.putString(key, (String)value);
      }
      else if ((value instanceof Integer))
      {
        editor.putInt(key, ((Integer)value).intValue());
      }
      else if ((value instanceof Boolean))
      {
        editor.putBoolean(key, ((Boolean)value).booleanValue());
      }
      else if ((value instanceof Float))
      {
        editor.putFloat(key, ((Float)value).floatValue());
      }
      else if ((value instanceof Long))
      {
        editor.putLong(key, ((Long)value).longValue());
      }
      else
      {
        // Any other type, such as a Double, is stored as its toString text, so it can be read back
        // only through getString.
        editor.putString(key, value.toString());
      }
    }
    return editor.commit();
  }
  
  public static boolean clear(Context context, String name)
  {
    try
    {
      // Only the suffixed file for this name is emptied; a file named without the suffix is left
      // as it is.
      SharedPreferences.Editor editor = SharedPrefsProvider.getPreferences(context, name + LogUtil.getSuffix(context)).edit();
      editor.clear();
      return editor.commit();
    }
    catch (Throwable t)
    {
      LogUtil.error("QHSPUtil", "clear", t);
      return false;
    }
  }
}
