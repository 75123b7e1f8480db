package com.qihoo.sdk.report.internal;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.sdk.report.config.ControlFlag;
import com.qihoo.sdk.report.store.JsonPersister;

/**
 * 统计SDK的上下文、上报地址，以及服务端控制策略下发的取值、开关和抽样
 */
public class SdkInfo
{
  public static String defaultUrl = "https://qdas.example/qdas/asdk";
  public static String alternateUrl = "https://alt.qdas.example/qdas/asdk";
  public static String headerUrl = "https://qdas.example/qdas/spg";
  public static String appActiveUrl = "https://qdas.example/qdas/active";
  public static String appActiveImeiUrl = "https://qdas.example/qdas/active/imei";
  public static String advEventUrl = "https://qdas.example/qdas/adv";
  public static String controlUrl = "https://qdas.example/qdas/control/";
  /** 控制策略下发前全部开启（位 0..20） */
  public static final long ALL_ENABLED = (1L << 21) - 1;
  /** 位0: header带上次上报IP；位2: 上报SDK自身异常；位5: 上报失败时检测网络 */
  private static final int FLAGS = 1 | 1 << 2 | 1 << 5;
  private static Context appContext;

  public static void init(Context context)
  {
    Context app = context.getApplicationContext();
    appContext = app != null ? app : context;
  }

  public static void loadConfig(Context context)
  {
    init(context);
    JsonPersister.getInstance();
  }

  public static Context getAppContext()
  {
    return appContext;
  }

  public static Context getContext()
  {
    return appContext;
  }

  public static Context getSdkContext(Context context)
  {
    init(context);
    return appContext;
  }

  public static String getAppKey()
  {
    return LogUtil.getAppKey(appContext);
  }

  public static String getVersionName()
  {
    return QHStatAgent.sdkVersion;
  }

  public static int getExceptionMode()
  {
    return FLAGS;
  }

  public static int getLogLevel()
  {
    return FLAGS;
  }

  public static int getProtocolVersion(Context context)
  {
    return 1;
  }

  public static long getDailyExceptionLimit(Context context)
  {
    return 10L;
  }

  public static ControlFlag getControlFlag(Context context)
  {
    return new ControlFlag(VersionStore.getLong(context, "ControlLevel", ALL_ENABLED));
  }

  public static ControlFlag getPermissions(Context context)
  {
    return getControlFlag(context);
  }

  public static void setControlLevel(Context context, long level)
  {
    VersionStore.put(context, "ControlLevel", level);
  }

  public static long getSurvivalInterval(Context context)
  {
    return VersionStore.getLong(context, "BackgroundInterval", 28800L);
  }

  public static long getTimes(Context context, String appkey)
  {
    return VersionStore.getLong(context, "Times_" + appkey, 0L);
  }

  public static void setTimes(Context context, long times, String appkey)
  {
    VersionStore.put(context, "Times_" + appkey, times);
  }

  /** 当天的日限制条数（0为不限）；不超限时计入一条 */
  public static boolean shouldSample(Context context, String plan)
  {
    if (!isSampled(context, plan)) {
      return false;
    }
    VersionStore.put(context, "Count_" + plan, VersionStore.getLong(context, "Count_" + plan, 0L) + 1);
    return true;
  }

  public static boolean isSampled(Context context, String plan)
  {
    if (!TimeCache.isSameDate(context, "CountDate_" + plan))
    {
      TimeCache.recordDate(context, "CountDate_" + plan);
      VersionStore.put(context, "Count_" + plan, 0L);
    }
    long limit = VersionStore.getLong(context, "EventLimit_" + plan, 0L);
    return limit <= 0 || VersionStore.getLong(context, "Count_" + plan, 0L) < limit;
  }

  public static void setEventLimit(Context context, String plan, long limit)
  {
    VersionStore.put(context, "EventLimit_" + plan, limit);
  }
}
