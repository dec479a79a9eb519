package com.renrafen.lib.apex.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Checks and requests the system exemption from battery optimizations, so that widgets keep
 * updating in the background.
 */
public class BatteryUtils {

    /**
     * True when the system has battery optimizations (Android 6 and later) and the app is not
     * exempt yet.
     */
    public static boolean isFillBaseRequirementsForBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Opens the system dialog that exempts this app. Returns false when it cannot be opened.
     */
    public static boolean ignoreBatteryOptimization(Activity activity) {
        if (!isFillBaseRequirementsForBatteryOptimization(activity)) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        // 564 is the request code the battery presenter handles in onActivityResult.
        activity.startActivityForResult(intent, 564);
        return true;
    }
}
