/*
 * Supplies one UUID per install and keeps it in private shared preferences, so it stays the same
 * across launches. init reuses a stored value if there is one. Otherwise it derives a name-based
 * UUID from the Android ID, so the same ID always gives the same UUID, or picks a random one when
 * no ID is available. getUuid runs init lazily.
 */
package com.nortevan.base.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class GoatUUID {

    private static final String PREFS_FILE = "goat.device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static UUID uuid;

    protected static void init(Context context){
        if (uuid == null) {
            // Double-checked locking, so concurrent first calls build and store only one UUID.
            synchronized (GoatUUID.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Device.getAndroidId(context);
                        if(!TextUtils.isEmpty(androidId)){
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                        }else{
                            uuid = UUID.randomUUID();
                        }
                    }
                    // Written back even when it was just loaded, which rewrites the same value.
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                }
            }
        }

    }

    protected static String getUuid(Context context){
        if (null == uuid) {
            init(context);
        }
        return uuid.toString();
    }
}
