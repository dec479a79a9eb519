package com.renrafen.lib.apex.weather.utils;

import java.util.Calendar;

/**
 * Time helpers for the weather views.
 */
public class TimeUtils {

    /** The start of the current hour, in epoch milliseconds. */
    public static long getCurrentHourMills() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
