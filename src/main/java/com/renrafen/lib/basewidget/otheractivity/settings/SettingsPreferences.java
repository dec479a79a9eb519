package com.renrafen.lib.basewidget.otheractivity.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which entry of each settings list the user chose: wind-speed unit, pressure unit and refresh
 * interval. The refresh index defaults to 2, the weather SDK's default interval of 3 hours.
 */
public class SettingsPreferences {

    private static final String PREF_NAME = "settings_preferences";
    private static final String KEY_WIND_UNIT_INDEX = "wind_unit_index";
    private static final String KEY_PRESSURE_UNIT_INDEX = "pressure_unit_index";
    private static final String KEY_REFRESH_INDEX = "refresh_weather_index";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getDefaultWindUnitIndex(Context context) {
        return getPreferences(context).getInt(KEY_WIND_UNIT_INDEX, 0);
    }

    public static void setDefaultWindUnitIndex(Context context, int index) {
        getPreferences(context).edit().putInt(KEY_WIND_UNIT_INDEX, index).apply();
    }

    public static int getDefaultPressureUnitIndex(Context context) {
        return getPreferences(context).getInt(KEY_PRESSURE_UNIT_INDEX, 0);
    }

    public static void setDefaultPressureUnitIndex(Context context, int index) {
        getPreferences(context).edit().putInt(KEY_PRESSURE_UNIT_INDEX, index).apply();
    }

    public static int getDefaultRefreshUnitIndex(Context context) {
        return getPreferences(context).getInt(KEY_REFRESH_INDEX, 2);
    }

    public static void setDefaultRefreshWeatherIndex(Context context, int index) {
        getPreferences(context).edit().putInt(KEY_REFRESH_INDEX, index).apply();
    }
}
