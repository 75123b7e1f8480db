package com.qihoo.antispam.holmes.uploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.net.ConnectivityManager;

import com.qihoo.antispam.monitor.DataCollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Once the SDK is active: starts the runtime monitors that feed the profile, and passes the system's network and
 * unlock events to the listeners as a config tick of source 1 (the timer's ticks are source 3).
 */
public class EventDispatcher extends BroadcastReceiver {
    private static final int MONITOR_PERIOD = 5000;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onConfigTick(int source);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void register(Context context) {
        DataCollector monitors = DataCollector.getInstance(context);
        monitors.getSensorCollector().enableSensor(Sensor.TYPE_ACCELEROMETER);
        monitors.getRotationCollector().start(MONITOR_PERIOD);
        monitors.getTelephonyCollector().getCellRecorder().start(MONITOR_PERIOD);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (Listener listener : listeners) {
            listener.onConfigTick(1);
        }
    }
}
