/*
 * Holds the weather of one city and tells the view what to show. handleForArguments looks the city
 * up by id, then either shows it or starts an update when the stored data is not usable.
 * refreshCityWeather asks the weather manager for an update; the callback stores the result, shows
 * it on success, and otherwise picks an error message from the result code and the network state.
 * As a unit observer it redraws the stored weather after any unit change, without a new request.
 * refreshLifeTimePrice asks the billing library for the lifetime price only when none is stored
 * locally.
 */
package com.renrafen.lib.apex.weather.ui.main.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.basewidget.base.AbsBasePresenter;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class ApexWeatherPresenter extends AbsBasePresenter<ApexWeatherContract.View> implements ApexWeatherContract.Presenter, WeatherDataUnitManager.ConfigChangeObserver {

    /**
     * Null until handleForArguments finds the city; after that, each update result replaces it,
     * failed ones included.
     */
    private CityWeather mCityWeather;

    @Override
    public void refreshCityWeather() {
        // The spinner starts before any early exit, so every branch below must end it when a view
        // is attached.
        if (getView() != null) {
            getView().startRefresh();
        }
        
        // With no city there is nothing to update, for example when the argument id matched no
        // city, so the spinner stops at once.
        if (mCityWeather == null) {
            if (getView() != null) {
                getView().endRefresh();
            }
        } else {
            CityWeatherManager.getInstance().updateCityWeather(mCityWeather, true, new IDataResult<CityWeather>() {
                @Override
                public void onResult(final Context context, final int code, final CityWeather data, final Bundle extra) {
                    // Stored before the code is checked, so getCityWeather returns the latest
                    // object from the manager even after a failure.
                    mCityWeather = data;
                    if (getView() != null) {
                        // -1: update succeeded
                        if (code == -1) {
                            getView().showCityWeather(mCityWeather);
                            getView().endRefresh();
                            return;
                        }
                        // Reached only on failure; the no-data page is shown only when the
                        // returned data cannot be used, and an error message follows in every
                        // case.
                        if (!mCityWeather.weatherData.canUse) {
                            getView().showNoDataPage(mCityWeather);
                        }
                        // 1025: locating failed, 1026: damaged weather data
                        if (code == 1025) {
                            getView().showErrorMsg(context.getString(R.string.excp_fail_to_locate));
                        } else if (code == 1026) {
                            getView().showErrorMsg(context.getString(R.string.excp_weather_data));
                        } else {
                            // Any other code gets a message based on connectivity: "network
                            // unavailable" when there is no network, otherwise a generic error.
                            if (!NetUtil.hasNetWork(context)) {
                                getView().showErrorMsg(context.getString(R.string.net_work_unavailable));
                            } else {
                                getView().showErrorMsg(context.getString(R.string.unknow_error_happen));
                            }
                        }
                        getView().endRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void handleForArguments(Bundle arguments) {
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing; if no city matches the id,
            // mCityWeather stays null and nothing is shown.
            int cityId = arguments.getInt("city_id");
            CityWeather cityWeather = CityManager.getInstance().getCityWeatherByCityId(cityId);
            if (cityWeather != null) {
                mCityWeather = cityWeather;
                // Stored data that cannot be used triggers a network update instead of being
                // shown.
                if (!cityWeather.weatherData.canUse) {
                    refreshCityWeather();
                } else {
                    getView().showCityWeather(cityWeather);
                }
            }
        }
    }

    @Override
    public CityWeather getCityWeather() {
        return mCityWeather;
    }

    @Override
    public void registerUnitObserver(Context context) {
        WeatherDataUnitManager.getInstance().registerUnitObserver(context, this);
    }

    @Override
    public void unregisterUnitObserver(Context context) {
        WeatherDataUnitManager.getInstance().unregisterUnitObserver(context, this);
    }

    private void refresh() {
        // Redraws from memory; does nothing when no city is loaded or the view is detached.
        if (mCityWeather != null && getView() != null) {
            getView().showCityWeather(mCityWeather);
        }
    }

    @Override
    public void onChangeSpeed(Context context, String unit, int unitInt) {
        refresh();
    }

    @Override
    public void onChangeDistance(Context context, String unit, int unitInt) {
        refresh();
    }

    @Override
    public void onChangePres(Context context, String unit, int unitInt) {
        refresh();
    }

    @Override
    public void onChangePrec(Context context, String unit, int unitInt) {
        refresh();
    }

    @Override
    public void onChangeTemp(Context context, String unit, int unitInt) {
        refresh();
    }

    @Override
    public void onChangeClock(Context context, String unit, int unitInt) {
        refresh();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void refreshLifeTimePrice(final Context context) {
        String ltPrice = AmberBillingManager.getInstance(context).getLocalLtPrice();
        // TextUtils.isEmpty treats both null and "" as missing, so either one starts the query.
        // The result is passed to updateBillingPrice only when the list is not empty, with the
        // response code as received.
        if (TextUtils.isEmpty(ltPrice)) {
            BillingManager.getInstance().querySkuDetailsAsync("lifetime", new ISkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        AmberBillingManager.updateBillingPrice(context, responseCode, skuDetailsList);
                    }
                }
            });
        }
    }
}
