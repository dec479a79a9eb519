package com.renrafen.lib.widget.bg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrafen.lib.apex.weather.utils.BackgroundLoader;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

/**
 * The weather screen's background: the picture of the shown city's current weather, day or night.
 */
public class WidgetBackgroundView extends FrameLayout {

    public WidgetBackgroundView(Context context) {
        super(context);
    }

    public WidgetBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateWeather(CityWeather cityWeather) {
        if (cityWeather == null || cityWeather.weatherData == null || !cityWeather.weatherData.canUse) {
            return;
        }
        setBackgroundResource(BackgroundLoader.getBackgroundRes(cityWeather.weatherData.currentConditions.weatherIcon,
                cityWeather.weatherData.currentConditions.isLight()));
    }
}
