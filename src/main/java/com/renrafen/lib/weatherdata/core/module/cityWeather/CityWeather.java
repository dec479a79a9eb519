package com.renrafen.lib.weatherdata.core.module.cityWeather;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * A saved city with its weather. Id 0 is the city of the current location; added cities get ids
 * from 1 up.
 */
public class CityWeather {

    public int cityId;
    public CityData cityData;
    public WeatherData weatherData;
    public boolean isCurrent;
    public boolean needWeather = true;

    public CityWeather() {
        this(new CityData(SDKContext.getContext()));
    }

    public CityWeather(CityData cityData) {
        this.cityData = cityData;
        this.weatherData = new WeatherData(SDKContext.getContext());
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isAutoLocationCity() {
        return cityId == 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CityWeather && ((CityWeather) obj).cityId == cityId;
    }

    @Override
    public int hashCode() {
        return cityId;
    }
}
