package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.content.Context;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.interf.IDataResult;

import java.util.List;

/**
 * The saved cities and their weather: get, add, delete and update them, by object or by id, on the
 * calling thread (*Sync) or on a worker thread with the answer on the main thread. Result codes:
 * -1 success, 1 no data, 1024 no input, 1025 location failed, 1026 weather failed.
 */
public abstract class CityWeatherManager {

    /** Told of every change of the saved cities (dataType 1) or of their weather (dataType 2). */
    public interface CityWeatherObserver {
        void onCityWeatherChange(Context context, List<CityWeather> cityWeathers, int dataType, int opType, CityWeather cityWeather);

        void onCityChange(Context context, List<CityWeather> cityWeathers, int opType, CityWeather cityWeather);

        void onWeatherChange(Context context, List<CityWeather> cityWeathers, int opType, CityWeather cityWeather);

        /** @return true when the warning was shown, so it is not offered again */
        boolean onWeatherWarning(Context context, CityWeather cityWeather);
    }

    public static CityWeatherManager getInstance() {
        return ImplUtil.getInstance(CityWeatherManager.class);
    }

    public abstract boolean setCurrentCityWeatherSync(CityWeather cityWeather);

    public abstract void setCurrentCityWeather(CityWeather cityWeather, IDataResult<CityWeather> result);

    public abstract CityWeather getCurrentCityWeatherSync();

    public abstract void getCurrentCityWeather(IDataResult<CityWeather> iDataResult);

    public abstract CityWeather getLocationCityWeatherSync();

    public abstract void getLocationCityWeather(IDataResult<CityWeather> iDataResult);

    public abstract List<CityWeather> getAllCityWeathersSync();

    public abstract void getAllCityWeathers(IDataResult<List<CityWeather>> iDataResult);

    public abstract CityWeather getCityWeathersByIdSync(int id);

    public abstract void getCityWeathersById(int id, IDataResult<CityWeather> iDataResult);

    public abstract CityWeather addCityWeatherSync(CityData cityData);

    public abstract CityWeather addCityWeatherSync(CityData cityData, boolean refreshWeather);

    public abstract CityWeather addCityWeatherSync(CityWeather cityWeather);

    public abstract CityWeather addCityWeatherSync(CityWeather cityWeather, boolean refreshWeather);

    public abstract void addCityWeather(CityData cityData, IDataResult<CityWeather> cityWeatherIDataResult);

    public abstract void addCityWeather(CityData cityData, boolean refreshWeather, IDataResult<CityWeather> cityWeatherIDataResult);

    public abstract void addCityWeather(CityWeather cityWeather, IDataResult<CityWeather> iDataResult);

    public abstract void addCityWeather(CityWeather cityWeather, boolean refreshWeather, IDataResult<CityWeather> iDataResult);

    public abstract CityWeather deleteCityWeatherSync(CityWeather cityWeather);

    public abstract CityWeather deleteCityWeatherByIdSync(int cityId);

    public abstract void deleteCityWeather(CityWeather cityWeather, IDataResult<CityWeather> cityWeatherIDataResult);

    public abstract void deleteCityWeatherById(int cityId, IDataResult<CityWeather> cityWeatherIDataResult);

    public abstract CityWeather updateLocationCityWeatherSync();

    public abstract CityWeather updateLocationCityWeatherSync(boolean refreshWeather);

    public abstract void updateLocationCityWeather();

    public abstract void updateLocationCityWeather(boolean refreshWeather);

    public abstract void updateLocationCityWeather(boolean refreshWeather, IDataResult<CityWeather> result);

    public abstract void updateLocationCityWeather(boolean refreshWeather, IDataResult<CityWeather> result, String source);

    public abstract CityWeather updateCurrentCityWeatherSync();

    public abstract CityWeather updateCurrentCityWeatherSync(boolean refreshWeather);

    public abstract void updateCurrentCityWeather();

    public abstract void updateCurrentCityWeather(boolean refreshWeather);

    public abstract void updateCurrentCityWeather(boolean refreshWeather, IDataResult<CityWeather> iDataResult);

    public abstract void updateCurrentCityWeather(boolean refreshWeather, IDataResult<CityWeather> iDataResult, String source);

    public abstract CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate);

    public abstract CityWeather updateCityWeatherByIdSync(int cityId);

    public abstract CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate, boolean refreshWeather);

    public abstract CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate, boolean refreshWeather, String source);

    public abstract CityWeather updateCityWeatherSync(CityWeather cityWeatherUpdate, boolean refreshLocation, boolean refreshWeather, String source);

    public abstract CityWeather updateCityWeatherByIdSync(int cityId, boolean refreshWeather);

    public abstract void updateCityWeatherById(int cityId);

    public abstract void updateCityWeatherById(int cityId, boolean refreshWeather);

    public abstract void updateCityWeather(CityWeather cityWeatherUpdate);

    public abstract void updateCityWeather(CityWeather cityWeatherUpdate, boolean refreshWeather);

    public abstract void updateCityWeather(CityWeather cityWeatherUpdate, boolean refreshWeather, IDataResult<CityWeather> iDataResult);

    public abstract void updateCityWeather(CityWeather cityWeatherUpdate, boolean refreshWeather, IDataResult<CityWeather> iDataResult, String source);

    public abstract void updateCityWeather(CityWeather cityWeatherUpdate, boolean refreshLocation, boolean refreshWeather, IDataResult<CityWeather> iDataResult, String source);

    public abstract void updateCityWeatherById(int cityId, boolean refreshWeather, IDataResult<CityWeather> iDataResult);

    public abstract void resetMianApp(boolean unregister);

    public abstract void registerCityWeatherObserver(Context context, CityWeatherObserver cityWeatherObserver);

    public abstract void unregisterCityWeatherObserver(Context context, CityWeatherObserver cityWeatherObserver);

}
