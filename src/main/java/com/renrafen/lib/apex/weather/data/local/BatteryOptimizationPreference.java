/*
 * Keeps two dialog display counters and one boolean in a private preferences file of its own,
 * separate from the default preferences. Each add method reads the current count and stores that
 * value plus one. Counts therefore start at 0 and grow by one per call. The boolean reads false
 * until it is saved.
 */
package com.renrafen.lib.apex.weather.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences for battery optimization.
 */
public class BatteryOptimizationPreference {
    /**
     * This separate file name keeps these keys apart from the default preferences used elsewhere.
     */
    private static final String SP_NAME = "battery_optimization_preference";
    private static final String YINDAO_BATTERY_OPTIMIZATION_DIALOG_COUNT = "yindao_battery_optimization_dialog_count";
    private static final String SYSTEM_BATTERY_OPTIMIZATION_DIALOG_COUNT = "system_battery_optimization_dialog_count";
    private static final String ALLOW_IGNORE_BATTERY_OPTIMIZATION = "show_ignore_battery_optimization";

    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context context) {
        return getSharePreferences(context).edit();
    }

    /**
     * The increment is a read followed by a write; for example, a stored 2 becomes 3. The new
     * value is visible at once because apply updates memory before writing to disk.
     */
    public static void addYindaoBatteryOptimizationDialogCount(Context context) {
        getEdit(context).putInt(YINDAO_BATTERY_OPTIMIZATION_DIALOG_COUNT,
                getYindaoBatteryOptimizationDialogCount(context) + 1).apply();
    }

    public static int getYindaoBatteryOptimizationDialogCount(Context context) {
        return getSharePreferences(context).getInt(YINDAO_BATTERY_OPTIMIZATION_DIALOG_COUNT, 0);
    }

    public static void addSystemBatteryOptimizationDialogCount(Context context) {
        getEdit(context).putInt(SYSTEM_BATTERY_OPTIMIZATION_DIALOG_COUNT,
                getSystemBatteryOptimizationDialogCount(context) + 1).apply();
    }

    public static int getSystemBatteryOptimizationDialogCount(Context context) {
        return getSharePreferences(context).getInt(SYSTEM_BATTERY_OPTIMIZATION_DIALOG_COUNT, 0);
    }

    public static void saveAllowIgnoreBatteryOptimization (Context context, boolean isShow) {
        getEdit(context).putBoolean(ALLOW_IGNORE_BATTERY_OPTIMIZATION, isShow).apply();
    }

    /**
     * This reads false until saveAllowIgnoreBatteryOptimization stores true.
     */
    public static boolean isAllowIgnoreBatteryOptimization (Context context) {
        return getSharePreferences(context).getBoolean(ALLOW_IGNORE_BATTERY_OPTIMIZATION, false);
    }
}
