package com.renrafen.lib.weatherdata.extra;

import android.content.Context;

import com.renrafen.lib.weatherdata.utils.LogUtil;

import java.util.Map;

/**
 * Developer events of the SDK (geocoding steps and timings), written to the debug log.
 */
public class Logger {

    public static boolean canUse() {
        return true;
    }

    public static void log(Context context, String event, Map<String, String> values) {
        LogUtil.logText(event, String.valueOf(values));
    }
}
