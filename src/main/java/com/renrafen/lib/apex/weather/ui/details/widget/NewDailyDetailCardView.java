package com.renrafen.lib.apex.weather.ui.details.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Content of the daily detail screen: one row per forecast day with its day, date, icon, high and
 * low temperature and chance of precipitation. The tag would name the place of an ad the card
 * carried.
 */
public class NewDailyDetailCardView extends DetailCardView {

    public NewDailyDetailCardView(Context context, String tag) {
        super(context);
    }

    @Override
    protected void addRows(Context context, WeatherData weatherData, LinearLayout rows) {
        for (WeatherData.Day day : weatherData.dayForecast) {
            rows.addView(dayRow(context, rows, day));
        }
    }

    /** The row of one day, as the daily screen and the home page's daily card show it. */
    public static View dayRow(Context context, ViewGroup parent, WeatherData.Day day) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_detail_day, parent, false);
        ((TextView) row.findViewById(R.id.tv_detail_day_code)).setText(day.showDayCode(context));
        ((TextView) row.findViewById(R.id.tv_detail_day_date)).setText(day.showObservationTime(context));
        ((ImageView) row.findViewById(R.id.iv_detail_day_icon)).setImageResource(day.dayTime.showWeatherIconRes(context));
        ((TextView) row.findViewById(R.id.tv_detail_day_temp)).setText(day.dayTime.showHighTemperature(context) + "\u00b0/"
                + day.dayTime.showLowTemperature(context) + "\u00b0");
        ((TextView) row.findViewById(R.id.tv_detail_day_pop)).setText(day.showProbabilityOfPrecipitation(context) + "%");
        return row;
    }
}
