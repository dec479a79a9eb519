package com.renrafen.lib.weatherdata.core.db;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

/**
 * A CityWeather as the provider stores it: its city and weather as JSON texts.
 */
public class CityWeatherMiddleware {

    public int cityId;
    public String cityData;
    public String weatherData;
    public boolean isCurrent;

    public CityWeatherMiddleware(Context context, CityWeather cityWeather) {
        cityId = cityWeather.cityId;
        cityData = CityWeatherDB.GSON.toJson(cityWeather.cityData);
        weatherData = CityWeatherDB.GSON.toJson(cityWeather.weatherData);
        isCurrent = cityWeather.isCurrent;
    }
}
