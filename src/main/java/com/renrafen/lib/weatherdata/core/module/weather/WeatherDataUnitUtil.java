package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.preference.PreferenceManager;

public class WeatherDataUnitUtil {

    public static final String TEMP_UNIT = "weather_data_unit_temp";

    /** The user's temperature unit, "℃" or "℉"; Celsius until one is chosen. */
    public static String getTempUnit(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(TEMP_UNIT, "℃");
    }
}
