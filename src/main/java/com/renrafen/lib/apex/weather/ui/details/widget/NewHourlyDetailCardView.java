package com.renrafen.lib.apex.weather.ui.details.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.basewidget.util.CommonConstants;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Content of the hourly detail screen: one row per forecast hour with its time, icon, temperature
 * and precipitation. The tag would name the place of an ad the card carried.
 */
public class NewHourlyDetailCardView extends DetailCardView {

    public NewHourlyDetailCardView(Context context, String tag) {
        super(context);
    }

    @Override
    protected void addRows(Context context, WeatherData weatherData, LinearLayout rows) {
        for (WeatherData.Hour hour : weatherData.hourForecast) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_detail_hour, rows, false);
            ((TextView) row.findViewById(R.id.tv_detail_hour_time)).setText(hour.showTime(context));
            ((ImageView) row.findViewById(R.id.iv_detail_hour_icon)).setImageResource(hour.showWeatherIconRes(context));
            ((TextView) row.findViewById(R.id.tv_detail_hour_temp)).setText(hour.showTemperature(context) + "\u00b0");
            int precipitation = hour.showPrecipitation(context);
            ((TextView) row.findViewById(R.id.tv_detail_hour_prep)).setText(precipitation == CommonConstants.DEFAULT_EMPTY_VALUE_INT
                    ? context.getString(R.string.unknown_value) : String.valueOf(precipitation));
            rows.addView(row);
        }
    }
}
