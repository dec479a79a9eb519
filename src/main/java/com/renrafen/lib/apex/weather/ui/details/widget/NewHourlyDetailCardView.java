package com.renrafen.lib.apex.weather.ui.details.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.basewidget.util.CommonConstants;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Content of the hourly detail screen: one row per forecast hour with its time, icon, temperature
 * and precipitation. It carries no ad of its own (the tag would name
 * the ad's place), so closeAd leaves it as it is.
 */
public class NewHourlyDetailCardView extends ScrollView {

    private final LinearLayout mRows;

    public NewHourlyDetailCardView(Context context, String tag) {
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
        Context context = getContext();
        for (WeatherData.Hour hour : cityWeather.weatherData.hourForecast) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_detail_hour, mRows, false);
            ((TextView) row.findViewById(R.id.tv_detail_hour_time)).setText(hour.showTime(context));
            ((ImageView) row.findViewById(R.id.iv_detail_hour_icon)).setImageResource(hour.showWeatherIconRes(context));
            ((TextView) row.findViewById(R.id.tv_detail_hour_temp)).setText(hour.showTemperature(context) + "\u00b0");
            int precipitation = hour.showPrecipitation(context);
            ((TextView) row.findViewById(R.id.tv_detail_hour_prep)).setText(precipitation == CommonConstants.DEFAULT_EMPTY_VALUE_INT
                    ? context.getString(R.string.unknown_value) : String.valueOf(precipitation));
            mRows.addView(row);
        }
    }

    public void closeAd() {
    }
}
