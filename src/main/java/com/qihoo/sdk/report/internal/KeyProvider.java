package com.qihoo.sdk.report.internal;

import android.content.Context;

import com.qihoo.qpush.report.session.SessionManager;

public final class KeyProvider
{
  /** 异常记录所属的会话 */
  public static String getKey(Context context)
  {
    return SessionManager.getSessionId(context);
  }
}
