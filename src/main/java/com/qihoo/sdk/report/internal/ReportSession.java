package com.qihoo.sdk.report.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按名字互斥的上报过程（如 "report"、"appActive"）
 */
public final class ReportSession
{
  private static final Map<String, ReentrantLock> locks = new HashMap<String, ReentrantLock>();
  private final ReentrantLock lock;

  private ReportSession(ReentrantLock lock)
  {
    this.lock = lock;
  }

  public static synchronized ReportSession open(Context context, String name)
  {
    ReentrantLock lock = locks.get(name);
    if (lock == null)
    {
      lock = new ReentrantLock();
      locks.put(name, lock);
    }
    return new ReportSession(lock);
  }

  public boolean tryLock()
  {
    return lock.tryLock();
  }

  /** 等到同名的上报结束 */
  public boolean isReady()
  {
    lock.lock();
    return true;
  }

  public void unlock()
  {
    if (lock.isHeldByCurrentThread()) {
      lock.unlock();
    }
  }

  public void commit()
  {
    unlock();
  }

  public void close()
  {
    unlock();
  }
}
