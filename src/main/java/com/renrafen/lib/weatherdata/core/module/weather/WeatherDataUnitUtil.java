package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's units as stored in a context's default preferences (WeatherDataUnitManager writes
 * them there).
 */
public class WeatherDataUnitUtil {

    public static final String TEMP_UNIT = "weather_data_unit_temp";
    public static final String SPEED_UNIT = "weather_data_unit_speed";
    public static final String PRES_UNIT = "weather_data_unit_pres";
    public static final String DISTANCE_UNIT = "weather_data_unit_distance";
    public static final String PREC_UNIT = "weather_data_unit_prec";
    public static final String CLOCK_UNIT = "weather_data_unit_clock";

    /** The user's temperature unit, "℃" or "℉"; Celsius until one is chosen. */
    public static String getTempUnit(Context context) {
        return get(context, TEMP_UNIT, "℃");
    }

    public static String getSpeedUnit(Context context) {
        return get(context, SPEED_UNIT, WeatherDataUnitManager.getSpeedUnitNames()[0]);
    }

    public static String getPresUnit(Context context) {
        return get(context, PRES_UNIT, WeatherDataUnitManager.getPresUnitNames()[0]);
    }

    static String get(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
