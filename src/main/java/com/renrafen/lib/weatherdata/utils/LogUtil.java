package com.renrafen.lib.weatherdata.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Debug log of the weather data SDK.
 */
public class LogUtil {

    private static final String TAG = "weather_data_sdk";

    public static void logText(String tag, String... texts) {
        Log.d(TAG, tag + ": " + TextUtils.join(" ", texts));
    }

    public static void log(Context context, Class<?> cls, String key, String value) {
        Log.d(TAG, cls.getSimpleName() + " " + key + ": " + value);
    }

    public static void logTime(Context context, Class<?> cls, String key, String value) {
        Log.d(TAG, cls.getSimpleName() + " " + System.currentTimeMillis() + " " + key + ": " + value);
    }
}
