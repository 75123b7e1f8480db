/*
 * Holds one sensor, one screen-rotation and one telephony collector in a lazily created singleton.
 * All three are built from the application context and are not started here; callers start them
 * through the getters. Only the context from the first getInstance call is used, and later
 * contexts are ignored.
 */
package com.qihoo.antispam.monitor;

import android.content.Context;

public class DataCollector {
    private static DataCollector instance = null;
    private Context context;

    SensorCollector sensorCollector = null;
    ScreenRotationCollector rotationCollector = null;
    TelephonyCollector telephonyCollector = null;

    private DataCollector(Context context) {
        // Keeping the application context stops the static instance from holding on to a
        // shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        sensorCollector = new SensorCollector(this.context);
        rotationCollector = new ScreenRotationCollector(this.context);
        telephonyCollector = new TelephonyCollector(this.context);
    }

    public static DataCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DataCollector(context);
        }
        return instance;
    }

    public String getTag() {
        return "";
    }

    public ScreenRotationCollector getRotationCollector() {
        return rotationCollector;
    }

    public SensorCollector getSensorCollector() {
        return sensorCollector;
    }

    public TelephonyCollector getTelephonyCollector() {
        return telephonyCollector;
    }
}
