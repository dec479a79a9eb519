package com.renrafen.lib.apex.weather.utils;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class CheckerUtil {
    public static boolean checkCityWeatherNotUse(CityWeather cw) {
        // Returns true for a null city, null weather data, or data whose canUse flag is not set.
        return cw == null || cw.weatherData == null || !cw.weatherData.canUse;
    }
}
