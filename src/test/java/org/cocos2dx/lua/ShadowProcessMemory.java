package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the device's per-process memory figures, which Robolectric's ActivityManager leaves out
 * (getProcessMemoryInfo returns null): the JVM's own Pss, Shared_Dirty and Private_Dirty (kB, /proc/self/smaps_rollup).
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/self/smaps_rollup"))) {
                String[] kb = line.split("\\s+");
                if (kb[0].equals("Pss:")) info.otherPss = Integer.parseInt(kb[1]);
                if (kb[0].equals("Shared_Dirty:")) info.otherSharedDirty = Integer.parseInt(kb[1]);
                if (kb[0].equals("Private_Dirty:")) info.otherPrivateDirty = Integer.parseInt(kb[1]);
            }
        } catch (IOException e) {
            e.printStackTrace(); // no figures: all stay 0
        }
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        Arrays.fill(infos, info);
        return infos;
    }
}
