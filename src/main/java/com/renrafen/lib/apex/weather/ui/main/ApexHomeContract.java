/*
 * Pairs a presenter interface with a view interface for the home screen. The view reports
 * lifecycle steps, page and city choices, incoming intents and start-ad requests to the presenter.
 * The presenter pushes results back to the view as city lists, a selected page, a title, load-view
 * toggles, an interstitial ad to show and weather changes.
 */
package com.renrafen.lib.apex.weather.ui.main;

import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.basewidget.base.BasePresenter;
import com.renrafen.lib.basewidget.base.BaseView;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;

import java.util.List;

public interface ApexHomeContract {

    interface Presenter extends BasePresenter<View> {

        void registerCityWeatherObserver(Context context);

        void unregisterCityWeatherObserver(Context context);

        void initAllCityData(Context context);

        /**
         * The view calls this once it is about to show the interstitial, so the presenter's
         * countdown stops hiding the load view.
         */
        void onCallShowInterstitialAd();

        void onPageSelected(int position);

        void onSelectedCity(int cityId);

        void handleForIntent(Context context, Intent intent);

        /**
         * The start-ad flow hides the load view itself when it skips, fails, times out or logs an
         * impression.
         */
        void loadStartAd(Context context, String appId, String unitId);
    }

    interface View extends BaseView {

        void showAllCityData(List<CityWeather> cityWeathers);

        void showSelectPage(CityWeather cityWeather, int position);

        void showPageTitle(String title);

        void showLoadView();

        void hideLoadView();

        void showAd(AmberInterstitialAd ad);

        void changeWeather(CityWeather cityWeather);

    }
}
