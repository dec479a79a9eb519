package com.dorroto.sdk.amberadsdk.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * Counts the ad impressions and clicks of the install and of the current day; each update adds one
 * and returns the new count.
 */
class TrackPreference {

    private static final String SP_NAME = "_ads_lib_track_preference";

    static long updateAdImpressionCount4InLife(Context context) {
        return increase(context, "impression_life");
    }

    static long updateAdImpressionCount4CurrentDay(Context context) {
        return increase(context, "impression_day_" + today());
    }

    static long updateAdClickCount4InLife(Context context) {
        return increase(context, "click_life");
    }

    static long updateAdClickCount4CurrentDay(Context context) {
        return increase(context, "click_day_" + today());
    }

    private static String today() {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }

    private static synchronized long increase(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long count = sp.getLong(key, 0) + 1;
        sp.edit().putLong(key, count).apply();
        return count;
    }
}
