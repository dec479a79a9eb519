package com.renrafen.lib.widget.bg;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

/**
 * A background that follows the weather of the city on screen.
 */
public interface WeatherView {

    void onUpdateWeather(CityWeather cityWeather);
}
