package com.renrafen.lib.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id of this install, made once and kept in the app's preferences.
 */
public class DeviceId {

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("__lib_device_id", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
