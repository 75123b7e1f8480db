/*
 * Installs itself as the process-wide uncaught-exception handler, saves a fatal crash as an error
 * event in ReportStore, then passes the crash to the handler that was installed before it.
 * getInstance returns one shared instance, and register must run first to set the context and
 * remember the earlier handler. A static flag turns a crash that arrives during handling into a
 * log line only. A per-day counter in VersionStore caps how many crashes are stored.
 */
package com.qihoo.sdk.report.internal;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.qihoo.qpush.report.session.TimeCache;
import com.qihoo.sdk.report.store.ReportStore;

import org.json.JSONObject;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  public Context context;
  public Thread.UncaughtExceptionHandler defaultHandler;
  private Object stackTrace;
  private String deviceId;
  private long crashTime;
  private static CrashHandler instance;
  private static volatile boolean handling = false;
  
  private CrashHandler() {}
  
  public static synchronized CrashHandler getInstance()
  {
    if (instance != null) {
      return instance;
    }
    return instance = new CrashHandler();
  }
  
  public final void register(Context context)
  {
    this.context = context;
    // A repeated register call skips this, so the remembered earlier handler is not replaced by
    // this instance.
    if (Thread.getDefaultUncaughtExceptionHandler() != this)
    {
      this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    if (handling)
    {
      LogUtil.error("MyCrashHandler", "re-catched exception", throwable);
      return;
    }
    // The flag is never cleared, so every later crash in this process is only logged.
    handling = true;
    LogUtil.debug("qh-threadname", thread.getName());
    try
    {
      if (this.context == null)
      {
        this.context = SdkInfo.getContext();
        if (this.context == null) {
          // Without a context nothing can be stored, but the finally block still forwards the
          // crash.
          return;
        }
      }
      // Count today's crashes; once the daily limit is reached nothing more is saved.
      try
      {
        long count = 0L;
        if (TimeCache.isSameDate(this.context, TimeCache.TimeCacheKey.TodayExceptionDate.name()))
        {
          count = VersionStore.getLong(this.context, "TodayException", 0L);
        }
        else
        {
          VersionStore.put(this.context, "TodayException", Long.valueOf(0L));
          TimeCache.recordDate(this.context, TimeCache.TimeCacheKey.TodayExceptionDate.name());
        }
        // With a limit of 3 and a stored count of 3, the method returns here; the finally block
        // still passes the crash on.
        if (count >= SdkInfo.getDailyExceptionLimit(this.context)) {
          return;
        }
        VersionStore.put(this.context, "TodayException", Long.valueOf(count + 1L));
      }
      catch (Throwable ignored) {}
      try
      {
        String trace = LogUtil.getStackTrace(throwable);
        Log.e("Error", trace);
        this.stackTrace = trace;
        this.deviceId = LogUtil.getDeviceId(this.context);
        this.crashTime = System.currentTimeMillis();
        JSONObject event = EventBuilder.buildErrorEvent(this.stackTrace.toString(), "fatal", this.deviceId, this.crashTime, SdkInfo.getAppKey());
        LogUtil.debug("QHStatAgent", event.toString());
        if (!this.stackTrace.equals(""))
        {
          ReportStore.saveException(this.context, KeyProvider.getKey(this.context), event);
          // The pause comes before the finally block, which may kill the process.
          Thread.sleep(1000L);
        }
      }
      catch (Throwable t)
      {
        LogUtil.error("Error", "", t);
      }
    }
    catch (Throwable ignored) {}
    finally
    {
      if (this.defaultHandler != null) {
        this.defaultHandler.uncaughtException(thread, throwable);
      } else {
        Process.killProcess(Process.myPid());
      }
    }
  }
}
