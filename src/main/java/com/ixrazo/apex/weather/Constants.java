/*
 * Holds the weather icon table, the index constants that pick entries from it, and two boolean
 * flags kept in the app's default SharedPreferences. Each INDEX_ value is a position in
 * weatherDrawable, so the array order and the constants must change together. Both flag getters
 * return true until a setter has stored a value.
 */
package com.ixrazo.apex.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Constants {
    /**
     * Each index selects the entry at that position in weatherDrawable; for example,
     * INDEX_CLEAR_DAY 3 yields wic_sunny and INDEX_CLEAR_NIGHT 4 yields wic_clear_n.
     */
    public static final int INDEX_BIG_CLOUD = 0;
    public static final int INDEX_BIG_RAIN_DAY = 1;
    public static final int INDEX_BIG_RAIN_NIGHT = 2;
    public static final int INDEX_CLEAR_DAY = 3;
    public static final int INDEX_CLEAR_NIGHT = 4;
    public static final int INDEX_CLOUD_DAY = 5;
    public static final int INDEX_CLOUD_NIGHT = 6;
    public static final int INDEX_SMALL_RAIN_DAY = 7;
    public static final int INDEX_FOG_MIST = 8;
    public static final int INDEX_HAIL = 9;
    public static final int INDEX_SLEET = 10;
    public static final int INDEX_SNOW_DAY = 11;
    public static final int INDEX_SNOW_NIGHT = 12;
    public static final int INDEX_WIND = 13;
    public static final int INDEX_THUNDER = 14;
    public static final int INDEX_UNKNOWN = 15;
    public static final int INDEX_VERY_HOT = 16;
    /**
     * INDEX_SNOW_RAIN 17 resolves to wic_rain, the same drawable as INDEX_SMALL_RAIN_DAY 7.
     */
    public static final int INDEX_SNOW_RAIN = 17;
    public static final int INDEX_VERY_COLD = 18;
    public static final int INDEX_FOG_MIST_NIGHT = 19;
    public static final int INDEX_SMALL_RAIN_NIGHT = 20;

    public static final String COPY_WRITING_TYPE = "copy_writing_type";
    public static final String IS_FIRST_SET_PREFERENCE =  "is_first_set_preference";

    /**
     * The 21 entries cover indexes 0 to 20, so adding an index means appending a drawable at the
     * matching position.
     */
    public static final int weatherDrawable[] = {
            R.drawable.wic_big_cloudy,
            R.drawable.wic_big_rain,
            R.drawable.wic_big_rain_n,
            R.drawable.wic_sunny,
            R.drawable.wic_clear_n,
            R.drawable.wic_cloudy,
            R.drawable.wic_cloudy_n,
            R.drawable.wic_rain,
            R.drawable.wic_fog_mist,
            R.drawable.wic_hail,
            R.drawable.wic_sleet,
            R.drawable.wic_snow,
            R.drawable.wic_snow_n,
            R.drawable.wic_storm,
            R.drawable.wic_thunder,
            R.drawable.wic_unknow,
            R.drawable.wic_very_hot,
            R.drawable.wic_rain,
            R.drawable.wic_very_cold,
            R.drawable.wic_mist_n,
            R.drawable.wic_rain_n
    };

    public static void  setTypeOne(Context context, boolean isTypeOne)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and returns a success flag, which is ignored here.
        prefs.edit().putBoolean(COPY_WRITING_TYPE,isTypeOne).commit();
    }

    public static boolean isTypeOne(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the key was never written, so a fresh install reads as type one.
        return prefs.getBoolean(COPY_WRITING_TYPE,true);
    }

    public static void  setIsFirstSetPreference(Context context, boolean isFirst)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(IS_FIRST_SET_PREFERENCE,isFirst).commit();
    }

    public static boolean isFirstSetPreference(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads true until setIsFirstSetPreference has stored false.
        return prefs.getBoolean(IS_FIRST_SET_PREFERENCE,true);
    }
}
