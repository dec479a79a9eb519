/*
 * Card that compares the daytime forecast of the first two forecast days side by side. fillData
 * reads entries 0 and 1 of dayForecast and sets each side's weather icon and a low/high
 * temperature line. resetData puts back the unknown-weather icon and the placeholder temperature
 * text. setUpView must run first so that the view fields are bound.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

public class ForecastCompareCardView extends WeatherCardView {
    private TextView mTvLeftDayName;
    private ImageView mIvLeftDayIcon;
    private TextView mTvLeftDayLowHighTemp;

    private TextView mTvRightDayName;
    private ImageView mIvRightDayIcon;
    private TextView mTvRightDayLowHighTemp;

    public ForecastCompareCardView(Context context) {
        super(context);
    }

    public ForecastCompareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastCompareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpView() {
        mTvLeftDayName = (TextView) findViewById(R.id.tv_left_day_name);
        mIvLeftDayIcon = (ImageView) findViewById(R.id.iv_left_day_icon);
        mTvLeftDayLowHighTemp = (TextView) findViewById(R.id.tv_left_day_low_high_temp);

        mTvRightDayName = (TextView) findViewById(R.id.tv_right_day_name);
        mIvRightDayIcon = (ImageView) findViewById(R.id.iv_right_day_icon);
        mTvRightDayLowHighTemp = (TextView) findViewById(R.id.tv_right_day_low_high_temp);
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        // Needs usable data and at least two days. Otherwise the card keeps its current contents:
        // for example, a one-day forecast leaves whatever resetData or an earlier fill displayed.
        if(!cityWeather.weatherData.canUse || cityWeather.weatherData.dayForecast == null
                || cityWeather.weatherData.dayForecast.size()<2){
            return;
        }

        //左边
        WeatherData.DayOrNightTime left = cityWeather.weatherData.dayForecast.get(0).dayTime;

        //右边
        WeatherData.DayOrNightTime right = cityWeather.weatherData.dayForecast.get(1).dayTime;

        /* 显示左边的天气 */
        mIvLeftDayIcon.setImageResource(left.showWeatherIconRes(mContext));
        // The empty strings keep the degree and slash characters joined as text, whatever type the
        // temperature calls return. With a low of 12 and a high of 20, this reads 12°/20°.
        mTvLeftDayLowHighTemp.setText(left.showLowTemperature(mContext) + "" + '°' + '/' + "" + left.showHighTemperature(mContext) + '°');

        /* 显示右边的天气 */
        mIvRightDayIcon.setImageResource(right.showWeatherIconRes(mContext));
        mTvRightDayLowHighTemp.setText(right.showLowTemperature(mContext) + "" + '°' + '/' + "" + right.showHighTemperature(mContext) + '°');

    }

    /**
     * Both icons return to the unknown-weather drawable and both temperature lines to the
     * placeholder string. The day name views are left unchanged.
     */
    @Override
    public void resetData() {
        mIvLeftDayIcon.setImageResource(R.drawable.lib_wic_unkown);
        mIvRightDayIcon.setImageResource(R.drawable.lib_wic_unkown);
        mTvLeftDayLowHighTemp.setText(R.string.unknown_low_high_temp);
        mTvRightDayLowHighTemp.setText(R.string.unknown_low_high_temp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_forecast_compare;
    }
}
