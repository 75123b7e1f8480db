package com.qihoo.sdk.report.internal;

import android.content.Context;

import com.qihoo.qpush.report.AbTestTag;
import com.qihoo.qpush.report.social.PlatformData;

import java.util.Map;

import org.json.JSONObject;

/**
 * 事件、异常、社交与页面记录的 JSON
 */
public final class EventBuilder
{
  public static JSONObject build(Context context, String eventId, String category, Map params, int num,
                                 String actionId, AbTestTag abTestTag, long time)
  {
    JSONObject event = new JSONObject();
    JsonUtil.put(event, "id", eventId);
    JsonUtil.put(event, "label", category);
    JsonUtil.put(event, "num", num);
    if (params != null) {
      JsonUtil.put(event, "params", new JSONObject(params));
    }
    JsonUtil.put(event, "action", actionId);
    if (abTestTag != null) {
      JsonUtil.put(event, "ab", abTestTag.name());
    }
    return JsonUtil.put(event, "time", time);
  }

  public static JSONObject buildErrorEvent(String trace, String type, String deviceId, long time, String appKey)
  {
    JSONObject error = new JSONObject();
    JsonUtil.put(error, "type", type);
    JsonUtil.put(error, "msg", trace);
    JsonUtil.put(error, "dev", deviceId);
    JsonUtil.put(error, "k", appKey);
    return JsonUtil.put(error, "time", time);
  }

  public static JSONObject buildError(String message, Context context, String sdk)
  {
    JSONObject error = buildErrorEvent(message, "error", LogUtil.getDeviceId(context), System.currentTimeMillis(),
            LogUtil.getAppKey(context));
    return JsonUtil.put(error, "sdk", sdk);
  }

  public static JSONObject buildSocial(PlatformData data)
  {
    return JsonUtil.put(new JSONObject(data), "time", System.currentTimeMillis());
  }

  public static JSONObject buildPage(String page, long start, long end, long duration, String ctf, String referrer,
                                     long depth, String param, AbTestTag abTestTag)
  {
    JSONObject json = new JSONObject();
    JsonUtil.put(json, "page", page);
    JsonUtil.put(json, "start", start);
    JsonUtil.put(json, "end", end);
    JsonUtil.put(json, "dur", duration);
    JsonUtil.put(json, "ctf", ctf);
    JsonUtil.put(json, "ref", referrer);
    JsonUtil.put(json, "depth", depth);
    JsonUtil.put(json, "param", param);
    return JsonUtil.put(json, "ab", abTestTag == null ? null : abTestTag.name());
  }
}
