/*
 * Card view that keeps the latest city weather passed to fillData and, when its radar parent
 * layout is tapped, opens the radar activity at that city's latitude and longitude. getLayoutId
 * supplies the layout and setUpView attaches the click handler. A tap before any fillData call
 * does nothing, because the stored weather is still null.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.basewidget.otheractivity.WindTvRadarActivity;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class RadarCardView extends WeatherCardView {

    /**
     * Written by fillData and read only inside the click handler; resetData does not clear it.
     */
    private CityWeather mCityWeather;

    public RadarCardView(Context context) {
        super(context);
    }

    public RadarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        mCityWeather = cityWeather;
    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_radar;
    }

    @Override
    protected void setUpView() {
        findViewById(R.id.mRadarParentLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityWeather != null) {
                    CityData cityData = mCityWeather.cityData;
                    WindTvRadarActivity.start(mContext, cityData.lat, cityData.lng);
                }
            }
        });
    }
}
