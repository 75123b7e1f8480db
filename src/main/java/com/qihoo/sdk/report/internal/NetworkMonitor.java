package com.qihoo.sdk.report.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qihoo.sdk.report.ReportTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 监听网络变化和亮屏，在后台线程上通知已注册的监听者（包括推送副本的 NetworkMonitor.Listener）
 */
public class NetworkMonitor
{
  public interface Listener
  {
    void onWifiChanged(boolean changed, int networkType);

    void onMobileChanged(boolean changed, int networkType);

    void onNetworkLost();
  }

  public interface NetworkCallback
  {
    void onChanged();

    void onAvailable(boolean connected, int networkType);

    void onLost(boolean connected, int networkType);
  }

  private static final List<Object> listeners = new CopyOnWriteArrayList<Object>();
  private static final ExecutorService executor = LogUtil.newExecutor();
  private static BroadcastReceiver receiver;
  private static Context registeredOn;

  public static void register(Context context, Listener listener)
  {
    watch(context, listener);
  }

  public static void register(Context context, NetworkCallback callback)
  {
    watch(context, callback);
  }

  public static synchronized void watch(Context context, Object listener)
  {
    listeners.add(listener);
    if (receiver == null)
    {
      receiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
          executor.execute(new ReportTask(true)
          {
            @Override
            public void doRun()
            {
              notifyListeners(context.getApplicationContext(), Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            }
          });
        }
      };
    }
    Context app = context.getApplicationContext();
    if (registeredOn != app)
    {
      registeredOn = app;
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      app.registerReceiver(receiver, filter);
    }
  }

  private static void notifyListeners(Context context, boolean screenOn)
  {
    boolean available = LogUtil.isNetworkAvailable(context);
    int type = LogUtil.getNetworkType(context);
    for (Object listener : listeners)
    {
      if (listener instanceof Listener)
      {
        if (!available) {
          ((Listener) listener).onNetworkLost();
        } else if (type == LogUtil.NETWORK_WIFI) {
          ((Listener) listener).onWifiChanged(true, type);
        } else {
          ((Listener) listener).onMobileChanged(true, type);
        }
      }
      else if (listener instanceof NetworkCallback)
      {
        ((NetworkCallback) listener).onChanged();
        if (available) {
          ((NetworkCallback) listener).onAvailable(true, type);
        } else {
          ((NetworkCallback) listener).onLost(false, type);
        }
      }
      else
      {
        com.qihoo.qpush.report.session.NetworkMonitor.Listener pushListener =
            (com.qihoo.qpush.report.session.NetworkMonitor.Listener) listener;
        if (screenOn) {
          pushListener.onScreenOn(available, type);
        } else {
          pushListener.onConnectivityChanged(available, type);
        }
      }
    }
  }
}
