package com.qihoo.sdk.report.internal;

import org.json.JSONObject;

public final class JsonUtil
{
  public static JSONObject put(JSONObject json, String key, Object value)
  {
    try
    {
      json.put(key, value);
    }
    catch (Throwable e)
    {
      LogUtil.error("JsonUtil", key, e);
    }
    return json;
  }

  public static void putNested(JSONObject json, String outer, String key, Object value)
  {
    JSONObject inner = json.optJSONObject(outer);
    if (inner == null)
    {
      inner = new JSONObject();
      put(json, outer, inner);
    }
    put(inner, key, value);
  }

  public static String getString(JSONObject json, String key, String def)
  {
    return json.optString(key, def);
  }
}
