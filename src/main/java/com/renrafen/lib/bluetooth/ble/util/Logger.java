package com.renrafen.lib.bluetooth.ble.util;

import android.util.Log;

/**
 * Log of the Bluetooth sensor's work.
 */
public class Logger {
    private static final String TAG = "AmberBle";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
