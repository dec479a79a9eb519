/*
 * A process-wide singleton that mirrors the city weather list held by CityWeatherManager. init
 * registers the singleton as an observer and loads the current list synchronously. After that,
 * each onCityWeatherChange callback replaces the cached list. The other callbacks do nothing. All
 * reads and writes of the list are synchronized on the instance.
 */
package com.renrafen.lib.apex.weather.data.local;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;

import java.util.ArrayList;
import java.util.List;

public class CityManager implements CityWeatherManager.CityWeatherObserver {

    private List<CityWeather> mAllCityWeather = new ArrayList<>();

    private static final CityManager ourInstance = new CityManager();

    public static CityManager getInstance() {
        return ourInstance;
    }

    private CityManager() {
    }

    /**
     * Until init runs, the cache is empty, so every getter returns an empty list or null.
     */
    public void init() {
        CityWeatherManager.getInstance().registerCityWeatherObserver(SDKContext.getContext(), this);
        List<CityWeather> allCities = CityWeatherManager.getInstance().getAllCityWeathersSync();
        reset(allCities);
    }

    /**
     * A null list is ignored and the previous contents are kept; otherwise the contents are
     * replaced in place.
     */
    private synchronized void reset(List<CityWeather> allCities) {
        if (allCities != null) {
            mAllCityWeather.clear();
            mAllCityWeather.addAll(allCities);
        }
    }

    @Override
    public void onCityWeatherChange(Context context, List<CityWeather> newDataList, int onOff, int timeSpan, CityWeather single) {
        reset(newDataList);
    }

    @Override
    public boolean onWeatherWarning(Context context, CityWeather cityWeather) {
        return false;
    }

    @Override
    public void onCityChange(Context context, List<CityWeather> newDataList, int onOff, CityWeather single) {
    }

    @Override
    public void onWeatherChange(Context context, List<CityWeather> newDataList, int onOff, CityWeather single) {
    }

    /**
     * Returns a new list, so callers can change it without touching the cache, but the CityWeather
     * elements are the same objects.
     */
    public synchronized List<CityWeather> getAllCityWeather() {
        return new ArrayList<>(mAllCityWeather);
    }

    @Nullable
    public synchronized CityWeather getCityWeatherByCityId(int cityId) {
        for (CityWeather city : mAllCityWeather) {
            if (city.cityId == cityId) {
                return city;
            }
        }

        return null;
    }

    @Nullable
    public synchronized CityWeather getCityWeatherByIndex(int index) {
        // Only the upper bound is checked, so index must be non-negative; for example, with 3
        // cities, index 3 returns null.
        if (mAllCityWeather.size() > index) {
            return mAllCityWeather.get(index);
        }
        return null;
    }
}
