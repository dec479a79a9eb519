/*
 * Weather detail card that only supplies its layout; it finds no views and binds no data, so
 * whatever card_view_weather_detail contains is shown as is.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class WeatherDetailCardView extends WeatherCardView {
    public WeatherDetailCardView(Context context) {
        super(context);
    }

    public WeatherDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherDetailCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty because the layout has no fields that need filling from weather data.
     */
    @Override
    protected void setUpView() {

    }

    @Override
    public void fillData(CityWeather data) {

    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_weather_detail;
    }
}
