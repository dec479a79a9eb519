package com.renrafen.lib.weatherdata.extra;

import android.content.Context;

import java.util.Map;

/**
 * Hook for the host app's statistics of SDK events. No statistics service is built here, so it is
 * not in use and nothing is sent.
 */
public class StatisticalListener {

    public static boolean canUse() {
        return false;
    }

    public static void statistical(Context context, int event, Map<String, String> values) {
    }
}
