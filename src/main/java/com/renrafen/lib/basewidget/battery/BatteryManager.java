package com.renrafen.lib.basewidget.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the battery level for the skin's battery display.
 */
public class BatteryManager {

    private static int sBatteryPercent = -1;

    /** Reads the battery state now and keeps it; the sticky broadcast holds the latest level. */
    public static void startBatteryService(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
            sBatteryPercent = level < 0 ? -1 : level * 100 / scale;
        }
    }
}
