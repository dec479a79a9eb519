/*
 * Turns a detail screen's intent into content: handleIntent reads city_id and, when the extra is
 * present, looks the city up in the local city store and passes it to the view.
 */
package com.renrafen.lib.apex.weather.ui.details;

import android.content.Intent;

import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.basewidget.base.AbsBasePresenter;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class DetailsPresenter extends AbsBasePresenter<DetailsContract.View> implements DetailsContract.Presenter {

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            int cityId = intent.getIntExtra("city_id", -1);
            // The default -1 marks a missing extra, and nothing is loaded then.
            if (cityId != -1) {
                initCurrentWeatherData(cityId);
            }
        }
    }

    @Override
    public void initCurrentWeatherData(int cityId) {
        CityWeather cityWeather = CityManager.getInstance().getCityWeatherByCityId(cityId);
        // A city is shown only when it is found and its weather data is flagged usable; otherwise
        // the view is told to show its error page.
        if (cityWeather != null && cityWeather.weatherData.canUse) {
            getView().showWeatherDetail(cityWeather);

        } else {
            getView().showErrorPage();
        }
    }

}
