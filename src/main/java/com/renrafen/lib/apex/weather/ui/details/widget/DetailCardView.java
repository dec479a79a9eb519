package com.renrafen.lib.apex.weather.ui.details.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Content of a detail screen: a scrolling column with one row per forecast entry of the city's
 * weather. It carries no ad of its own, so closeAd leaves it as it is.
 */
public abstract class DetailCardView extends ScrollView {

    private final LinearLayout mRows;

    DetailCardView(Context context) {
        super(context);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows);
    }

    public void fillData(CityWeather cityWeather) {
        mRows.removeAllViews();
        if (cityWeather == null || cityWeather.weatherData == null || !cityWeather.weatherData.canUse) {
            return;
        }
        addRows(getContext(), cityWeather.weatherData, mRows);
    }

    protected abstract void addRows(Context context, WeatherData weatherData, LinearLayout rows);

    public void closeAd() {
    }
}
