/*
 * Declares the calls between a weather detail screen and its presenter: the presenter turns an
 * intent's city id into a city, and the view shows that city or an error page.
 */
package com.renrafen.lib.apex.weather.ui.details;

import android.content.Intent;

import com.renrafen.lib.basewidget.base.BasePresenter;
import com.renrafen.lib.basewidget.base.BaseView;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class DetailsContract {

    interface View extends BaseView {

        void showWeatherDetail(CityWeather cityWeather);

        void showErrorPage();
    }

    interface Presenter extends BasePresenter<View> {

        void handleIntent(Intent intent);

        void initCurrentWeatherData(int cityId);

    }
}
