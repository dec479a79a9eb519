package com.renrafen.newslib.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Times of the news screens.
 */
public class TimeUtils {

    /** How long ago the time was, shortly ("5 min. ago"), or its date when more than a week ago. */
    public static String getShortTime(Context context, long millis) {
        long now = System.currentTimeMillis();
        if (now - millis > DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }
        return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
