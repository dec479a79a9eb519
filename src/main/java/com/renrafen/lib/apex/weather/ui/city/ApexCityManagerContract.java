/*
 * Groups the two MVP interfaces for the city management screen. View, implemented by
 * ApexCityManagerActivity, receives search results, loading-dialog toggles, toast messages, city
 * list refreshes and the callback that moves a row to the top. Presenter, created and attached by
 * that activity, loads, searches, adds, removes and reorders cities and checks whether a city is
 * already listed.
 */
package com.renrafen.lib.apex.weather.ui.city;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrafen.lib.basewidget.base.BasePresenter;
import com.renrafen.lib.basewidget.base.BaseView;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

import java.util.List;

public class ApexCityManagerContract {
    interface View extends BaseView {

        void showSearchResult(@NonNull List<CityData> dataList);

        void hideSearchLoading();

        void showSearchLoading();

        void showTips(int msgResId);

        void refreshCityList(@NonNull List<CityWeather> cityWeathers);

        void finishPage();

        void renderBg(CityWeather cityWeather);

        void onSearchItemClick(CityData cityData);

        void onReminderCityItemTransfer(List<CityWeather> cityWeathers, int position);
    }

    interface Presenter extends BasePresenter<View> {

        void getAllCity();

        void cancelRequest();

        void searchCity(Context context, String key);

        void addCity(CityData cityData);

        void removeCity(CityWeather cityWeather);

        void resetCurrentCity(CityWeather cityWeather);

        void getCurrentCityInfo();

        boolean checkCityExisted(List<CityWeather> cityWeathers, CityData cityData);

        void resetCurrentCityAndRefresh(int position, CityWeather cityWeather);
    }
}
