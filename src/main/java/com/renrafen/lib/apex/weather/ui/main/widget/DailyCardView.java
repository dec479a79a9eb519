package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.ui.details.DailyActivity;
import com.renrafen.lib.apex.weather.ui.details.widget.NewDailyDetailCardView;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * Weather card with a row for each forecast day of the week. Tapping the header opens the daily
 * details for the current city.
 */
public class DailyCardView extends WeatherCardView {

    private CityWeather mCityWeather;
    private LinearLayout llDailyBody;

    public DailyCardView(Context context) {
        super(context);
    }

    public DailyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpView() {
        llDailyBody = (LinearLayout) findViewById(R.id.ll_daily_body);
        findViewById(R.id.ll_daily_card_top_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first fillData call do nothing.
                if (mCityWeather != null) {
                    DailyActivity.start(mContext, mCityWeather.cityId);
                }
            }
        });
    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_daily;
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        mCityWeather = cityWeather;
        llDailyBody.removeAllViews();
        for (WeatherData.Day day : cityWeather.weatherData.dayForecast) {
            llDailyBody.addView(NewDailyDetailCardView.dayRow(mContext, llDailyBody, day));
        }
    }
}
