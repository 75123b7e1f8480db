/*
 * Keeps one identifier in several stores and reads or writes them as a unit. Sources are added,
 * then sorted by priority so getValue tries preferences (4), system settings (3) and the encrypted
 * external file (2) in that order and caches the first non-empty hit. setValue updates the cache
 * and offers the value to every source, while getAllValues reads each source afresh. isExpired
 * compares the time saved by DeviceId against a four-hour window.
 */
package com.qihoo.qpush.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceIdChain {
    private String cachedValue = null;
    /**
     * Raw list of DeviceIdSource; order matters because getValue stops at the first non-empty
     * source.
     */
    private List sources = new LinkedList();

    public DeviceIdChain() {
    }

    synchronized void addSource(DeviceIdChain.DeviceIdSource source) {
        this.sources.add(source);
    }

    void sortSources() {
        Collections.sort(this.sources, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return this.compareByPriority((DeviceIdChain.DeviceIdSource) o1, (DeviceIdChain.DeviceIdSource) o2);
            }

            public int compareByPriority(DeviceIdChain.DeviceIdSource source1, DeviceIdChain.DeviceIdSource source2) {
                // Descending priority: a source with priority 4 sorts before one with 3.
                return source2.priority - source1.priority;
            }
        });
    }

    // stored values are refreshed at most every four hours
    boolean isExpired(Context context, DeviceId.DeviceIdType type) {
        // A missing timestamp reads as 0, so the first call for a type is always expired. Example:
        // with 1000000 saved, it is expired once now reaches 15400000.
        long lastTime = DeviceId.getPrefLong(context, "LastTime" + "_" + type.name(), 0);
        long now = System.currentTimeMillis();
        return now - lastTime >= 14400000;
    }

    /**
     * Once a non-empty value is cached it is returned for the life of this object even if the
     * stores change; empty reads and exceptions move on to the next source, and all-empty gives an
     * empty string.
     */
    synchronized String getValue() {
        if (this.cachedValue != null) {
            return this.cachedValue;
        } else {
            Iterator sourceIterator = this.sources.iterator();

            while (sourceIterator.hasNext()) {
                DeviceIdChain.DeviceIdSource source = (DeviceIdChain.DeviceIdSource) sourceIterator.next();

                try {
                    String value = source.read();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    this.cachedValue = value;
                    return value;
                } catch (Exception e) {
                }
            }

            return "";
        }
    }

    /**
     * Keyed by source name, so each source kind gives at most one entry; empty or null reads
     * become an empty string, and a source that throws is left out.
     */
    synchronized Map getAllValues() {
        Map<String, String> map = new HashMap();
        Iterator sourceIterator = this.sources.iterator();

        while (sourceIterator.hasNext()) {
            DeviceIdChain.DeviceIdSource source = (DeviceIdChain.DeviceIdSource) sourceIterator.next();

            try {
                String value = source.read();
                if (TextUtils.isEmpty(value)) {
                    map.put(source.name, "");
                } else {
                    map.put(source.name, value);
                }
            } catch (Exception e) {
            }
        }

        return map;
    }

    synchronized void setValue(String value) {
        // Null or empty values are ignored entirely, leaving both the cache and the stores
        // unchanged.
        if (value != null && value.length() != 0) {
            this.cachedValue = value;
            Iterator sourceIterator = this.sources.iterator();

            while (sourceIterator.hasNext()) {
                DeviceIdChain.DeviceIdSource source = (DeviceIdChain.DeviceIdSource) sourceIterator.next();

                try {
                    // Each source decides by itself whether to overwrite; a failure in one, such
                    // as a denied settings write, does not stop the rest.
                    source.write(this.cachedValue);
                } catch (Exception e) {
                }
            }
        }

    }

    abstract static class DeviceIdSource implements Comparable {
        /**
         * When false, a non-empty stored value is never replaced; when true, it is replaced only
         * if it differs from the new value.
         */
        boolean compareOnWrite;
        Context context;
        int priority = 0;
        public String name = null;
        /**
         * Last value read, refreshed by read() and checked by write().
         */
        String value = null;

        private DeviceIdSource() {
        }

        @Override
        public int compareTo(Object another) {
            if (another instanceof DeviceIdChain.DeviceIdSource) {
                // Higher priority compares as smaller, matching the descending sort; anything that
                // is not a source compares equal.
                return ((DeviceIdChain.DeviceIdSource) another).priority - this.priority;
            } else {
                return 0;
            }
        }

        public abstract boolean write(String newValue);

        public abstract String read();
    }

    static class SdcardSource extends DeviceIdChain.DeviceIdSource {
        private final String fileName;
        /**
         * An empty jsonKey means the whole encrypted file holds the value; otherwise the file
         * holds a JSON object and this source owns one key, so the IMEI, SerialNo, MAC and M2
         * chains share one file.
         */
        private final String jsonKey;

        SdcardSource(boolean compareOnWrite, String fileName, String jsonKey) {
            this.fileName = fileName;
            this.jsonKey = jsonKey;
            this.compareOnWrite = compareOnWrite;
            this.priority = 2;
            this.name = "sdcard";
        }

        @Override
        public boolean write(String newValue) {
            this.read();
            // read() refreshes this.value first; returns false without writing when compareOnWrite
            // says the current value must be kept.
            if (!TextUtils.isEmpty(this.value) && (!this.compareOnWrite || this.value.equals(newValue))) {
                return false;
            } else {
                try {
                    if (TextUtils.isEmpty(this.jsonKey)) {
                        FileUtils.writeEncrypted(this.fileName, newValue);
                    } else {
                        FileUtils.writeJsonValue(this.fileName, this.jsonKey, newValue);
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }

        @Override
        public String read() {
            try {
                this.value = TextUtils.isEmpty(this.jsonKey) ? FileUtils.readEncrypted(this.fileName) : FileUtils.readJsonValue(this.fileName, this.jsonKey);
                return this.value;
            } catch (Exception e) {
                // Exceptions count as empty, so getValue moves on to the next source.
                return "";
            }
        }
    }

    static class PrefsSource extends DeviceIdChain.DeviceIdSource {
        private final String key;
        private final int mode;

        PrefsSource(Context context, boolean compareOnWrite, String key) {
            this.compareOnWrite = compareOnWrite;
            this.context = context;
            this.priority = 4;
            this.key = key;
            this.name = "sharedpref";
            // World-writable before API 23 and private from 23 on; the file name is the one
            // DeviceId also uses for its LastTime_ timestamps.
            this.mode = Build.VERSION.SDK_INT < 23 ? Context.MODE_WORLD_WRITEABLE : Context.MODE_PRIVATE;
        }

        @Override
        public boolean write(String newValue) {
            this.read();
            if (!TextUtils.isEmpty(this.value) && (!this.compareOnWrite || this.value.equals(newValue))) {
                return false;
            } else {
                SharedPreferences.Editor editor = this.context.getSharedPreferences("QH_DeviceSDK", this.mode).edit();
                editor.putString(this.key, newValue);
                // The result of commit, so false when the write did not reach storage.
                return editor.commit();
            }
        }

        @Override
        public String read() {
            // A missing key reads as an empty string.
            this.value = this.context.getSharedPreferences("QH_DeviceSDK", this.mode).getString(this.key, "");
            return this.value;
        }
    }

    static class SettingsSource extends DeviceIdChain.DeviceIdSource {
        private final String settingName;

        SettingsSource(Context context, boolean compareOnWrite, String settingName) {
            this.compareOnWrite = compareOnWrite;
            this.context = context;
            this.priority = 3;
            this.settingName = settingName;
            this.name = "setting";
        }

        @Override
        public boolean write(String newValue) {
            this.read();
            if (!TextUtils.isEmpty(this.value) && (!this.compareOnWrite || this.value.equals(newValue))) {
                return false;
            } else {
                // Writing the system settings table can throw, for example a SecurityException
                // without write permission; setValue catches it.
                Settings.System.putString(this.context.getContentResolver(), this.settingName, newValue);
                return true;
            }
        }

        @Override
        public String read() {
            try {
                this.value = Settings.System.getString(this.context.getContentResolver(), this.settingName);
            } catch (Exception e) {
            }

            // On failure this returns the value from the last successful read, or null if there
            // was none.
            return this.value;
        }
    }
}
