/*
 * Defines the two sides of a weather page. The View is told what to show: weather, a no-data page,
 * the refresh spinner state and error messages. The Presenter gets its city from fragment
 * arguments and refreshes the weather. It registers a unit observer, which must be unregistered
 * with the same context, and refreshes the lifetime price.
 */
package com.renrafen.lib.apex.weather.ui.main.weather;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.basewidget.base.BasePresenter;
import com.renrafen.lib.basewidget.base.BaseView;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public interface ApexWeatherContract {

    interface View extends BaseView {
        void showCityWeather(CityWeather cityWeather);

        void showNoDataPage(CityWeather city);

        void startRefresh();

        void endRefresh();

        void showErrorMsg(String errorMsg);
    }

    interface Presenter extends BasePresenter<View> {
        void refreshCityWeather();

        void handleForArguments(Bundle arguments);

        CityWeather getCityWeather();

        void registerUnitObserver(Context context);

        void unregisterUnitObserver(Context context);

        void refreshLifeTimePrice(Context context);
    }
}
