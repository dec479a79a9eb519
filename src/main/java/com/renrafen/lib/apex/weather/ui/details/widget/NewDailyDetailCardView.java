package com.renrafen.lib.apex.weather.ui.details.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Content of the daily detail screen: one row per forecast day with its day, date, icon, high and
 * low temperature and chance of precipitation. It carries no ad of its own (the tag would
 * name the ad's place), so closeAd leaves it as it is.
 */
public class NewDailyDetailCardView extends ScrollView {

    private final LinearLayout mRows;

    public NewDailyDetailCardView(Context context, String tag) {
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
        for (WeatherData.Day day : cityWeather.weatherData.dayForecast) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_detail_day, mRows, false);
            ((TextView) row.findViewById(R.id.tv_detail_day_code)).setText(day.showDayCode(context));
            ((TextView) row.findViewById(R.id.tv_detail_day_date)).setText(day.showObservationTime(context));
            ((ImageView) row.findViewById(R.id.iv_detail_day_icon)).setImageResource(day.dayTime.showWeatherIconRes(context));
            ((TextView) row.findViewById(R.id.tv_detail_day_temp)).setText(day.dayTime.showHighTemperature(context) + "\u00b0/"
                    + day.dayTime.showLowTemperature(context) + "\u00b0");
            ((TextView) row.findViewById(R.id.tv_detail_day_pop)).setText(day.showProbabilityOfPrecipitation(context) + "%");
            mRows.addView(row);
        }
    }

    public void closeAd() {
    }
}
