/*
 * Keeps persistent usage counters in the app's default SharedPreferences, in two independent sets:
 * one under the request keys and one under the search request keys. Each set holds an all-time
 * total, a count for the current day, and a count of distinct days with use. Per-day values are
 * stored next to an integer day key built from the calendar, and readers treat a stored count as
 * zero when its key is not today's. Every increment method reads the current value, bumps it and
 * writes it back while holding the class lock.
 */
package com.renrafen.lib.weatherdata.core.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * It saves about number of weather requests.
 */
public class PreferenceUtils {
    /**
     * Each *_DAY_NAME key stores the day key that the matching *_DAY or *_COUNT_IN_DAY value
     * belongs to.
     */
    private static final String GET_REQUEST_COUNT_IN_ALL = "get_request_count_in_all";
    private static final String GET_REQUEST_COUNT_IN_DAY = "get_request_count_in_day";
    private static final String GET_REQUEST_COUNT_IN_DAY_NAME = "get_request_count_in_day_name";
    private static final String GET_REQUEST_DAY = "get_request_day";
    private static final String GET_REQUEST_DAY_NAME = "get_request_day_name";

    private static final String GET_SEARCH_REQUEST_COUNT_IN_ALL = "get_search_request_count_in_all";
    private static final String GET_SEARCH_REQUEST_COUNT_IN_DAY = "get_search_request_count_in_day";
    private static final String GET_SEARCH_REQUEST_COUNT_IN_DAY_NAME = "get_search_request_count_in_day_name";
    private static final String GET_SEARCH_REQUEST_DAY = "get_search_request_day";
    private static final String GET_SEARCH_REQUEST_DAY_NAME = "get_search_request_day_name";

    public static void addRequestCount(Context context) {
        // The class lock makes read-increment-write atomic among these methods within the process;
        // without it two concurrent calls could read the same value and one increment would be
        // lost. apply() updates the in-memory preferences at once, so the next locked read sees
        // the new value.
        synchronized (PreferenceUtils.class) {
            long count = getRequestCount(context);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong(GET_REQUEST_COUNT_IN_ALL, ++count)
                    .apply();
        }
    }

    public static long getRequestCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        return sharedPreferences.getLong(GET_REQUEST_COUNT_IN_ALL, 0);
    }

    public static void addRequestCountInDay(Context context) {
        synchronized (PreferenceUtils.class) {
            // getRequestCountInDay returns 0 when the stored key is not today's, so the first call
            // on a new day writes 1 and replaces the previous day's count instead of adding to it.
            long count = getRequestCountInDay(context);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            // Calendar.MONTH is zero-based, so the key is year*10000 + monthIndex*100 + day; for
            // example, month index 11 and day 31 contribute 1131. The keys stay distinct because
            // both the month index and the day are below 100.
            int dayName = year * 10000 +
                    month * 100 +
                    day;

            // The day key and the count go in one edit, so they are applied together.
            preferences.edit()
                    .putInt(GET_REQUEST_COUNT_IN_DAY_NAME, dayName)
                    .putLong(GET_REQUEST_COUNT_IN_DAY, ++count)
                    .apply();
        }
    }

    public static void addRequestDay(Context context) {
        synchronized (PreferenceUtils.class) {
            long days = getRequestDay(context);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The default of 0 never equals a real day key, so the very first call always counts a
            // day.
            int in_preferenceDayName = preferences.getInt(GET_REQUEST_DAY_NAME, 0);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int current_dayName = year * 10000 +
                    month * 100 +
                    day;

            // This increments only when today's key differs from the last stored one, so repeated
            // calls within one day add one in total.
            if (current_dayName != in_preferenceDayName) {
                preferences.edit()
                        .putInt(GET_REQUEST_DAY_NAME, current_dayName)
                        .putLong(GET_REQUEST_DAY, ++days)
                        .apply();
            }
        }
    }

    public static long getRequestCountInDay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Nothing stored yields 0, which never matches today and makes the method return 0.
        int preferenceDay = preferences.getInt(GET_REQUEST_COUNT_IN_DAY_NAME, 0);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int current_day = year * 10000 +
                month * 100 +
                day;

        // A count is only returned for the day it was recorded; a count left from an earlier day
        // reads as 0.
        if(current_day == preferenceDay){
            return preferences.getLong(GET_REQUEST_COUNT_IN_DAY, 0);
        }
        return 0;
    }

    public static long getRequestDay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(GET_REQUEST_DAY, 0);
    }

    /**
     * Follows the same pattern as addRequestCount, but uses the search total key, which is counted
     * separately.
     */
    public static void addSearchRequestCount(Context context) {
        synchronized (PreferenceUtils.class) {
            long count = getSearchRequestCount(context);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong(GET_SEARCH_REQUEST_COUNT_IN_ALL, ++count)
                    .apply();
        }
    }

    public static long getSearchRequestCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        return sharedPreferences.getLong(GET_SEARCH_REQUEST_COUNT_IN_ALL, 0);
    }

    public static void addSearchRequestCountInDay(Context context) {
        synchronized (PreferenceUtils.class) {
            // As in addRequestCountInDay, the count starts again at 1 on the first call of a new
            // day.
            long count = getSearchRequestCountInDay(context);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int dayName = year * 10000 +
                    month * 100 +
                    day;

            preferences.edit()
                    .putInt(GET_SEARCH_REQUEST_COUNT_IN_DAY_NAME, dayName)
                    .putLong(GET_SEARCH_REQUEST_COUNT_IN_DAY, ++count)
                    .apply();
        }
    }

    public static void addSearchRequestDay(Context context) {
        synchronized (PreferenceUtils.class) {
            long days = getSearchRequestDay(context);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Like addRequestDay: a default of 0 means the first call counts, and later calls
            // count only when the day key changes.
            int in_preferenceDayName = preferences.getInt(GET_SEARCH_REQUEST_DAY_NAME, 0);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int current_dayName = year * 10000 +
                    month * 100 +
                    day;

            if (current_dayName != in_preferenceDayName) {
                preferences.edit()
                        .putInt(GET_SEARCH_REQUEST_DAY_NAME, current_dayName)
                        .putLong(GET_SEARCH_REQUEST_DAY, ++days)
                        .apply();
            }
        }
    }

    /**
     * Mirrors getRequestCountInDay, using the search day key and count.
     */
    public static long getSearchRequestCountInDay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int preferenceDay = preferences.getInt(GET_SEARCH_REQUEST_COUNT_IN_DAY_NAME, 0);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int current_day = year * 10000 +
                month * 100 +
                day;

        if(current_day == preferenceDay){
            return preferences.getLong(GET_SEARCH_REQUEST_COUNT_IN_DAY, 0);
        }
        return 0;
    }

    public static long getSearchRequestDay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(GET_SEARCH_REQUEST_DAY, 0);
    }

}
