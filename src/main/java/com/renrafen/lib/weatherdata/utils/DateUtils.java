package com.renrafen.lib.weatherdata.utils;

import android.content.Context;

import java.util.Calendar;

/**
 * Time helpers of the SDK.
 */
public class DateUtils {

    /** Whether it is day on this device's clock (6:00 to 18:00). */
    public static boolean isLight(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }
}
