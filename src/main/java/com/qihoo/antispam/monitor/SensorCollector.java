package com.qihoo.antispam.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SensorCollector extends BaseCollector {
    private Context context;
    private Map batches;
    private SensorEventListener listener;
    private SensorManager sensorManager = null;

    public SensorCollector(Context paramContext) {
        this.context = paramContext;
        this.batches = new HashMap();
        this.listener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor paramSensor, int paramInt) {
            }

            public void onSensorChanged(SensorEvent paramSensorEvent) {
                int i = paramSensorEvent.sensor.getType();
                SensorCollector.SensorBatch localSensorBatch = (SensorCollector.SensorBatch) SensorCollector.this.batches.get(i);
                if (localSensorBatch != null) {
                    localSensorBatch.record(paramSensorEvent);
                }
            }
        };
        this.sensorManager = ((SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE));
    }

    public boolean enableSensor(int paramInt) {
        return enableSensor(paramInt, new SensorBatch(paramInt, 600 * 1000));
    }

    public boolean enableSensor(int paramInt, SensorBatch paramSensorBatch) {
        if (this.batches.get(paramInt) == null) {
            boolean bool = this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(paramInt), SensorManager.SENSOR_DELAY_NORMAL);
            if (bool) {
                this.batches.put(paramInt, paramSensorBatch);
            }
            return bool;
        }
        return false;
    }

    public ArrayList drainAll() {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = this.batches.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (Map.Entry) localIterator.next();
            ArrayList temp = ((SensorBatch) localEntry.getValue()).drain();
            if (temp.size() > 0) {
                localArrayList.addAll(temp);
            }
        }
        return localArrayList;
    }

    public static class SensorBatch {
        ArrayList buffer;
        long intervalMillis;
        long lastSampleTime;
        int sensorType;

        public SensorBatch(int paramInt1, int paramInt2) {
            this.sensorType = 0;
            this.intervalMillis = 10000L;
            this.lastSampleTime = 0L;
            this.buffer = new ArrayList();
            this.sensorType = paramInt1;
            this.intervalMillis = paramInt2;
        }

        public void record(SensorEvent paramSensorEvent) {
            int i = paramSensorEvent.sensor.getType();
            if (this.sensorType == -1)
                this.sensorType = i;
            if (this.sensorType != i)
                return;
            long l = System.currentTimeMillis();
            float[] arrayOfFloat = paramSensorEvent.values;
            if ((l - this.lastSampleTime) > this.intervalMillis) {
                this.lastSampleTime = l;
                synchronized (this.buffer) {
                    for (float value : arrayOfFloat) {
                        this.buffer.add(value);
                    }
                    this.buffer.add(l);
                }
            }
        }

        public ArrayList drain() {
            synchronized (this.buffer) {
                ArrayList localArrayList = new ArrayList();
                if (this.buffer.size() > 0) {
                    localArrayList.addAll(this.buffer);
                    localArrayList.add(0, this.buffer.size());
                    localArrayList.add(0, this.sensorType);
                    this.buffer.clear();
                    return localArrayList;
                }
                return localArrayList;
            }
        }
    }
}
