/*
 * Drives the city-management screen: it loads the saved city list, searches for new cities, adds
 * and removes cities, switches the current city, and pushes each result to the attached view. List
 * loads run on one background thread and are posted back to the main looper, so the view is only
 * updated on the main thread. Each search is tagged by the bundle field, and cancelRequest clears
 * that field so later results are ignored. onAttach must run before any other method, because it
 * creates the manager, handler and executor that the other methods use.
 */
package com.renrafen.lib.apex.weather.ui.city;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.basewidget.base.AbsBasePresenter;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.city.CityDataSource;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.interf.IDatasResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApexCityManagerPresenter extends AbsBasePresenter<ApexCityManagerContract.View> implements ApexCityManagerContract.Presenter {

    /**
     * Set in onAttach and null until then.
     */
    private CityWeatherManager mCityWeatherManager;
    private Handler mHandler;
    /**
     * A single worker thread, so list loads queue up and finish in the order they were submitted.
     */
    private ExecutorService mService;
    /**
     * Marks the search in flight: set when a request is sent, cleared by cancelRequest.
     */
    private Bundle bundle;
    private StatisticalManager mStatisticalManager = StatisticalManager.getInstance();
    /**
     * Reused for every search result: it is cleared at the start of each callback, gets error_type
     * only on failure, and is then sent with the search event.
     */
    private Map<String, String> mEventMap = new HashMap<>(10);


    @Override
    public void onAttach(ApexCityManagerContract.View baseView) {
        super.onAttach(baseView);
        mCityWeatherManager = CityWeatherManager.getInstance();
        mHandler = new Handler(Looper.getMainLooper());
        mService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void getAllCity() {
        // Reads and sorts the stored cities off the main thread, then hands the list to the view
        // on the main looper; if the view has detached by then, the list is dropped.
        mService.submit(new Runnable() {
            @Override
            public void run() {
                final List<CityWeather> temp = loadWeatherData();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && temp != null) {
                            getView().refreshCityList(temp);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void cancelRequest() {
        bundle = null;
    }

    @Override
    public void searchCity(final Context context, String content) {
        // Ten saved cities is the limit: with ten or more, only a tip is shown and no request is
        // made.
        List<CityWeather> allCityWeather = CityManager.getInstance().getAllCityWeather();
        if (allCityWeather.size() >= 10) {
            if (getView() != null) {
                getView().showTips(R.string.add_city_most_toast);
            }
        } else {
            // Null or whitespace-only input ends up empty here; for example "  " trims to "" and
            // gets the empty-search tip.
            String editString = null;
            if (content != null) {
                editString = content.trim();
            }
            if (TextUtils.isEmpty(editString)) {
                if (getView() != null) {
                    getView().showTips(R.string.search_can_not_be_empty);
                }
            } else {
                StatisticalManager.getInstance().sendAllEvent(context, false, "locationEdit_searchClick");
                if (!NetUtil.hasNetWork(context)) {
                    if (getView() != null) {
                        getView().showTips(R.string.net_work_unavailable);
                    }
                } else {
                    if (getView() != null) {
                        getView().showSearchLoading();
                    }
                    // Each search gets a fresh bundle, which is also what the callback checks to
                    // tell whether the search was cancelled.
                    bundle = new Bundle();
                    CityDataSource.get(context, editString, bundle, new IDatasResult<CityData>() {

                        // The callback's own bundle parameter shadows the field, so the
                        // cancellation check names the outer field explicitly.
                        @Override
                        public void onResult(Context context, int errorCode, List<CityData> cityData, Bundle bundle) {
                            // A null request bundle means the search was cancelled
                            if (getView() == null || ApexCityManagerPresenter.this.bundle == null) {
                                return;
                            }

                            if (getView() != null) {
                                getView().hideSearchLoading();
                            }

                            mEventMap.clear();
                            // Success needs errorCode -1 and at least one city, so a -1 with an
                            // empty list is treated as a failure.
                            if (errorCode == -1 && cityData != null && cityData.size() > 0) {
                                if (getView() != null) {
                                    getView().showSearchResult(cityData);
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("result", "success");
                                StatisticalManager.getInstance().sendAllEvent(context, false, "locationEdit_searchResult", map);
                                mStatisticalManager.sendAllEvent(context, "edit_location_result_dialog");
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map.put("result", "fail");
                                StatisticalManager.getInstance().sendAllEvent(context, false, "locationEdit_searchResult", map);
                                // Network state is checked again when the result arrives, to
                                // choose between the search-error and the address-error tip; the
                                // general error tip is then shown after either one.
                                if (NetUtil.hasNetWork(context)) {
                                    if (getView() != null) {
                                        getView().showTips(com.renrafen.lib.basewidget.R.string.search_location_error);
                                    }
                                } else {
                                    if (getView() != null) {
                                        getView().showTips(com.renrafen.lib.basewidget.R.string.get_address_error);
                                    }
                                }
                                if (getView() != null) {
                                    getView().showTips(com.renrafen.lib.basewidget.R.string.unknow_error_happen);
                                }

                                // The code is recorded as text; for example errorCode 3 is stored
                                // as "3".
                                mEventMap.put("error_type", String.valueOf(errorCode));
                            }
                            mStatisticalManager.sendAllEvent(context, "edit_location_search", mEventMap);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void removeCity(final CityWeather cityWeather) {
        // If the removed city is the current one, the current role first moves to the located
        // city, which is read synchronously, and no callback is awaited.
        if (cityWeather.isCurrent) {
            mCityWeatherManager.setCurrentCityWeather(mCityWeatherManager.getLocationCityWeatherSync(), null);
        }

        // The callback reloads the list and shows the success tip whatever errorCode it receives.
        mCityWeatherManager.deleteCityWeather(cityWeather, new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int errorCode, CityWeather data, Bundle bundle) {
                getAllCity();
                if (getView() != null) {
                    getView().showTips(R.string.city_manager_delete_city_success);
                }
            }
        });
    }

    @Override
    public void addCity(CityData data) {
        // The result is not checked: when the callback runs, both tips are shown and the list is
        // reloaded, but only while a view is attached.
        mCityWeatherManager.addCityWeather(data, false, new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int errorCode, CityWeather data, Bundle bundle) {
                if (getView() != null) {
                    getView().showTips(com.renrafen.lib.basewidget.R.string.location_added);
                    getAllCity();
                    getView().showTips(R.string.city_manager_add_city_success);
                }
            }
        });
    }

    @Override
    public boolean checkCityExisted(List<CityWeather> cityWeatherList, CityData cityData) {
        boolean res = false;
        if (cityWeatherList != null){
            for (CityWeather weather: cityWeatherList){
                if (weather.cityData.equals(cityData)){
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public void resetCurrentCity(CityWeather cityWeather) {
        // The page closes only once the manager's callback for the switch has run.
        mCityWeatherManager.setCurrentCityWeather(cityWeather, new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int errorCode, CityWeather data, Bundle bundle) {
                if (getView() != null) {
                    getView().finishPage();
                }
            }
        });

    }

    @Override
    public void resetCurrentCityAndRefresh(final int pPosition, CityWeather cityWeather) {
        // Does the same switch as resetCurrentCity but keeps the page open: the list is reloaded
        // in the background and handed to onReminderCityItemTransfer with the given position,
        // while the success tip is shown at once, before that reload finishes.
        mCityWeatherManager.setCurrentCityWeather(cityWeather, new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int errorCode, CityWeather data, Bundle bundle) {
                mService.submit(new Runnable() {
                    @Override
                    public void run() {
                        final List<CityWeather> temp = loadWeatherData();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null && temp != null) {
                                    getView().onReminderCityItemTransfer(temp, pPosition);
                                }
                            }
                        });
                    }
                });
                if (getView() != null) {
                    getView().showTips(R.string.city_manager_set_remind_success);
                }
            }
        });
    }

    // Orders the list: current (non-located) city first, then the auto-located city, then the rest
    private List<CityWeather> loadWeatherData() {
        List<CityWeather> allList = CityManager.getInstance().getAllCityWeather();
        List<CityWeather> temp = new ArrayList<>();

        CityWeather cur = null, location = null;
        // Example: stored [B, L (auto-located), C (current), D] leaves temp as [B, D]; L is then
        // inserted at index 0, giving [L, B, D], and C at index 0, giving [C, L, B, D]. A located
        // city that is also current takes the located slot, because the first test excludes it.
        for (CityWeather c : allList) {
            if (c.isCurrent() && !c.isAutoLocationCity()) {
                cur = c;
                continue;
            }
            if (c.isAutoLocationCity()) {
                location = c;
                continue;
            }
            temp.add(c);
        }

        if (location != null) {
            temp.add(0, location);
        }
        // Inserted after the located city so that it ends up ahead of it.
        if (cur != null) {
            temp.add(0, cur);
        }
        return temp;
    }

    @Override
    public void getCurrentCityInfo() {
        // The background is rendered only when the manager returns a non-null city.
        CityWeatherManager.getInstance().getCurrentCityWeather(new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int errorCode, CityWeather data, Bundle bundle) {
                if (getView() != null && data != null){
                    getView().renderBg(data);
                }
            }
        });
    }
}
