package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

/**
 * Base of the home page's weather cards: inflates the card's layout into itself, lets the card
 * look up its views, and is filled with a city's weather by the page.
 */
public abstract class WeatherCardView extends FrameLayout {

    protected Context mContext;

    public WeatherCardView(Context context) {
        this(context, null);
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        setUpView();
    }

    protected abstract int getLayoutId();

    protected abstract void setUpView();

    public abstract void fillData(CityWeather cityWeather);

    public abstract void resetData();
}
