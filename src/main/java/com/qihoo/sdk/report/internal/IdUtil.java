package com.qihoo.sdk.report.internal;

import android.content.Context;

/**
 * OAID（移动安全联盟）与 GAID（Google Play 服务）：本构建不带这两个标识接口，取值为空
 */
public final class IdUtil
{
  public static String getOaid(Context context)
  {
    return "";
  }

  public static String getGaid(Context context)
  {
    return "";
  }
}
