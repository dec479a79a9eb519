/*
 * Weather card showing minute-by-minute rain for the current city. fillData stores the CityWeather
 * and asks CaiYunRequest for the rain series at the city's coordinates. The result callback posts
 * to the main thread, where the chart receives the data list and the text view receives the
 * description. setUpView must have bound both views before a result arrives.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrafen.caiyun.CaiYunRequest;
import com.renrafen.lib.caiyun.view.ApexMinuteRainView;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.util.List;

public class ApexMinuteMainCardView extends WeatherCardView {

    private ApexMinuteRainView minuteRainView;
    private TextView minuteRainDescriptionTv;
    /**
     * Kept so initMinuteData can read the city after fillData has stored it.
     */
    private CityWeather cityWeather;

    public ApexMinuteMainCardView(Context context) {
        super(context);
    }

    public ApexMinuteMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApexMinuteMainCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void setUpView() {
        minuteRainView = (ApexMinuteRainView) findViewById(R.id.minute_view);
        minuteRainDescriptionTv = (TextView) findViewById(R.id.minute_view_description);
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
        initMinuteData();
    }

    @Override
    public void resetData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.caiyun_main_card_view;
    }
    /**
     * Returns without a request when there is no weather or no city data; the views then keep
     * whatever they showed before.
     */
    private void initMinuteData() {
        if(cityWeather == null || cityWeather.cityData == null) {
            return;
        }
        final CityData currentCity = cityWeather.cityData;
        // Longitude is passed before latitude.
        CaiYunRequest.requestMinuteRainAndCallback(getContext(), currentCity.lng, currentCity.lat, new CaiYunRequest.RequestListener() {
            @Override
            public void result(final String description, final List<Double> dataList) {
                // The result may arrive off the UI thread, so the view updates are posted to a
                // Handler on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        minuteRainView.setData(dataList);
                        minuteRainDescriptionTv.setText(description);
                    }
                });
            }
        });
    }
}
