/*
 * Keeps three values in one private SharedPreferences file named by SP_NAME: a feedback timestamp,
 * a type string and a longitude/latitude string. It also decides whether the feature applies, from
 * the stored IP country, and maps six English weather labels to code strings. Every getter and
 * setter opens that same file. Setters use apply, so the disk write happens in the background,
 * while a later read in the same process already sees the new value.
 */
package com.renrafen.lib.caiyun.pres;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.basewidget.preferences.MyBasePreferences;

public class CaiYunPreferenceUtil {
    public static final String SP_NAME = "caiyun_pres";

    public static final String FEEDBACK_TIME = "feedback_time";
    public static final String CAIYUN_TYPE = "caiyun_type";
    public static final String LON_AND_LAT = "lon_and_lat";

    public static final String SUNNY = "Sunny";
    public static final String OVERCAST = "Overcast";
    public static final String FOG = "Fog";
    public static final String LIGHT_RAIN = "Light rain";
    public static final String HEAVY_RAIN = "Heavy rain";
    public static final String SNOW = "Snow";


    /**
     * The match ignores case, so "US" or "Us" also pass. A null country yields false, because
     * equalsIgnoreCase returns false for a null argument.
     */
    public static boolean isUs(Context context) {
        String country = MyBasePreferences.getIpCountry(context);
        return "us".equalsIgnoreCase(country);
    }

    /**
     * 彩云天气只对美国用户生效
     */
    public static boolean shouldShowCaiYun(Context context) {
        // Only this entry point checks for a null context; isUs and the getters and setters use
        // the context directly.
        if (context == null) {
            return false;
        }
        return isUs(context);
    }


    public static void saveFeedBackTime(Context context, long feedbackTime) {
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putLong(FEEDBACK_TIME, feedbackTime)
                .apply();
    }

    public static long getFeedBackTime(Context context) {
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time has been saved yet.
        return spf.getLong(FEEDBACK_TIME, 0);
    }

    public static void saveCaiYunType(Context context, String caiYunType) {
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString(CAIYUN_TYPE, caiYunType)
                .apply();
    }

    public static String getCaiYunType(Context context) {
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no type has been saved, the same as for the
        // longitude/latitude value.
        return spf.getString(CAIYUN_TYPE, "");
    }

    public static void saveLonAndLat(Context context, String lonAndLat) {
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString(LON_AND_LAT, lonAndLat)
                .apply();
    }

    public static String getLonAndLat(Context context) {
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return spf.getString(LON_AND_LAT, "");
    }

    /**
     * A null type throws NullPointerException, since a switch on a null String does. Any label not
     * matched exactly, including a different case such as "sunny", returns an empty string. Light
     * rain and heavy rain both give "3".
     */
    public static String parseMainInfo(String type) {
        String mainType = "";
        switch (type) {
            case SUNNY:
                mainType = "0";
                break;
            case OVERCAST:
                mainType = "2";
                break;
            case FOG:
                mainType = "5";
                break;
            case LIGHT_RAIN:
                mainType = "3";
                break;
            case HEAVY_RAIN:
                mainType = "3";
                break;
            case SNOW:
                mainType = "4";
                break;
        }
        return mainType;
    }

    /**
     * Uses the same labels and fallback as parseMainInfo but returns a comma-separated pair. For
     * example, "Heavy rain" gives "1,3" here and "3" there.
     */
    public static String parseSubInfo(String type) {
        String subName = "";
        switch (type) {
            case SUNNY:
                subName = "0,0";
                break;
            case OVERCAST:
                subName = "0,3";
                break;
            case FOG:
                subName = "6,1";
                break;
            case LIGHT_RAIN:
                subName = "1,1";
                break;
            case HEAVY_RAIN:
                subName = "1,3";
                break;
            case SNOW:
                subName = "2,2";
                break;
        }
        return subName;
    }
}
