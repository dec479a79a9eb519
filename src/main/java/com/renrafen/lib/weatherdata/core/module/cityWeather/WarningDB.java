package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per city, the weather warning last shown, so each warning is offered once.
 */
class WarningDB {

    private static WarningDB sInstance;
    private final SharedPreferences mPreferences;

    private WarningDB(Context context) {
        mPreferences = context.getSharedPreferences("__lib_weather_warning", Context.MODE_PRIVATE);
    }

    static synchronized WarningDB getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WarningDB(context.getApplicationContext());
        }
        return sInstance;
    }

    private static String warningOf(CityWeather cityWeather) {
        if (cityWeather.weatherData == null || cityWeather.weatherData.weatherWarning == null) {
            return "";
        }
        return cityWeather.weatherData.weatherWarning.type + "|" + cityWeather.weatherData.weatherWarning.startTime;
    }

    /** True when the city has no warning or its warning was already shown. */
    boolean hadCityWarningInfo(Context context, CityWeather cityWeather) {
        String warning = warningOf(cityWeather);
        return warning.isEmpty() || warning.equals(mPreferences.getString("city_" + cityWeather.cityId, ""));
    }

    void setCityWarningInfo(Context context, CityWeather cityWeather) {
        mPreferences.edit().putString("city_" + cityWeather.cityId, warningOf(cityWeather)).apply();
    }
}
