/*
 * Samples the display rotation on a Timer and buffers the values until drainRotations collects
 * them. The timer task and drainRotations lock the same list, so each sample appears in exactly
 * one drained array. Each call to start adds another task to the same timer.
 */
package com.qihoo.antispam.monitor;

import android.content.Context;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ScreenRotationCollector extends BaseCollector {
    private final Timer timer = new Timer();
    private final ArrayList rotations = new ArrayList();
    WindowManager windowManager;

    public ScreenRotationCollector(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Copies and clears the buffer under one lock, so later calls return only samples taken since
     * the last drain.
     */
    public JSONArray drainRotations() {
        JSONArray localJSONArray = new JSONArray();
        synchronized (this.rotations) {
            Iterator localIterator = this.rotations.iterator();
            while (localIterator.hasNext()) {
                localJSONArray.put(((Integer) localIterator.next()).intValue());
            }
            this.rotations.clear();
            return localJSONArray;
        }

    }

    public void start(int periodMs) {
        TimerTask task = new TimerTask() {
            public void run() {
                synchronized (rotations) {
                    // Stores rotation + 1, so ROTATION_0 to ROTATION_270 are saved as 1 to 4, and
                    // a missing window manager (-1) is saved as 0.
                    int i = 1 + getRotation();
                    if (i == -1) {
                        return;
                    }
                    rotations.add(i);
                }
            }
        };
        // The first sample is taken after 1 ms, then one every periodMs milliseconds.
        this.timer.schedule(task, 1L, periodMs);
    }

    public int getRotation() {
        if (windowManager == null) {
            return -1;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }
}
