/*
 * Throttles readings from selected sensor types into one SensorBatch per type and flattens them on
 * request. enableSensor registers a single shared listener and stores the batch for that type. The
 * listener sends each event to the batch for its type and drops events for types with no batch.
 * drainAll collects and empties every batch. Each batch locks its own buffer, so recording and
 * draining can run on different threads.
 */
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

    public SensorCollector(Context context) {
        this.context = context;
        this.batches = new HashMap();
        this.listener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                int i = event.sensor.getType();
                // Batch keys are Integer sensor types; the int is boxed here so the map lookup
                // matches.
                SensorCollector.SensorBatch localSensorBatch = (SensorCollector.SensorBatch) SensorCollector.this.batches.get(i);
                if (localSensorBatch != null) {
                    localSensorBatch.record(event);
                }
            }
        };
        this.sensorManager = ((SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * The default batch keeps at most one reading per 600,000 ms (ten minutes).
     */
    public boolean enableSensor(int sensorType) {
        return enableSensor(sensorType, new SensorBatch(sensorType, 600 * 1000));
    }

    /**
     * Only the first call for a type registers and stores a batch; later calls return false and
     * leave the first batch in place. If registration fails, for example when the device has no
     * sensor of that type, nothing is stored.
     */
    public boolean enableSensor(int sensorType, SensorBatch batch) {
        if (this.batches.get(sensorType) == null) {
            boolean bool = this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(sensorType), SensorManager.SENSOR_DELAY_NORMAL);
            if (bool) {
                this.batches.put(sensorType, batch);
            }
            return bool;
        }
        return false;
    }

    /**
     * Joins the drained lists of all batches. Batches come out in HashMap order, which is not
     * fixed, so readers must split the result by each type/count header.
     */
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

        public SensorBatch(int sensorType, int intervalMillis) {
            this.sensorType = 0;
            this.intervalMillis = 10000L;
            this.lastSampleTime = 0L;
            this.buffer = new ArrayList();
            this.sensorType = sensorType;
            this.intervalMillis = intervalMillis;
        }

        public void record(SensorEvent event) {
            int i = event.sensor.getType();
            // A batch built with type -1 takes the type of the first event it sees; after that,
            // events of other types are ignored.
            if (this.sensorType == -1)
                this.sensorType = i;
            if (this.sensorType != i)
                return;
            long l = System.currentTimeMillis();
            float[] arrayOfFloat = event.values;
            // The gap must be strictly greater than the interval. With a 10000 ms interval, an
            // event 10000 ms after the last kept one is dropped and one at 10001 ms is kept.
            // lastSampleTime starts at 0, so the first event is always kept.
            if ((l - this.lastSampleTime) > this.intervalMillis) {
                this.lastSampleTime = l;
                synchronized (this.buffer) {
                    for (float value : arrayOfFloat) {
                        this.buffer.add(value);
                    }
                    // Each kept event adds all its values, then the wall-clock time as a Long. A
                    // three-axis reading adds four entries.
                    this.buffer.add(l);
                }
            }
        }

        public ArrayList drain() {
            synchronized (this.buffer) {
                ArrayList localArrayList = new ArrayList();
                if (this.buffer.size() > 0) {
                    localArrayList.addAll(this.buffer);
                    // Puts the type and the entry count (not the event count) in front of the
                    // values. One accelerometer event gives [1, 4, x, y, z, time]. An empty buffer
                    // gives an empty list with no header.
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
