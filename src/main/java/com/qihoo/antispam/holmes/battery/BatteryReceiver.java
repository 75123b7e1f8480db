package com.qihoo.antispam.holmes.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.antispam.deviceinfo.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes the battery broadcast's extras that the cloud config enables (BatteryManager's names: level, scale,
 * plugged, temperature...) into the profile.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final List<String> fields;
    private final JSONObject obj;

    public BatteryReceiver(List<String> fields, JSONObject obj) {
        this.fields = fields;
        this.obj = obj;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            for (String field : fields) {
                if (intent.hasExtra(field)) {
                    obj.put(field, intent.getExtras().get(field));
                }
            }
        } catch (JSONException e) {
            Logger.error(e, "battery");
        }
    }
}
