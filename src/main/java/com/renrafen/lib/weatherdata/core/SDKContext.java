package com.renrafen.lib.weatherdata.core;

import android.content.Context;

import com.renrafen.lib.apex.weather.utils.ApexWeatherIconAdapter;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.weatherdata.core.config.SDKConfigManager;
import com.renrafen.lib.weatherdata.core.db.CityWeatherDB;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataSource;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.core.sync.SDKSyncManager;
import com.renrafen.lib.weatherdata.interf.IDataSql;

/**
 * Entry of the weather data SDK: its context, managers, store and sources. It is created when the
 * SDKContentProvider starts with the process, and then starts the auto-update loop.
 */
public class SDKContext {

    private static volatile SDKContext sInstance;

    private final SDKSyncManager mSyncManager = new SDKSyncManager();
    private final IWeatherIconAdapter mWeatherIconAdapter = new ApexWeatherIconAdapter();
    private volatile boolean mWorking;

    public static Context getContext() {
        Context context = SDKContentProvider.getProviderContext();
        return context != null ? context : GlobalConfig.getInstance().getGlobalContext();
    }

    public static SDKContext getInstance() {
        if (sInstance == null) {
            synchronized (SDKContext.class) {
                if (sInstance == null) {
                    sInstance = new SDKContext();
                    // The city manager's observer binds to the creating thread's looper: it is made
                    // here, on the starting (main) thread, before the update loop's thread can.
                    CityWeatherManager.getInstance();
                    UpdateHandler.getInstance().startCheckWeather();
                    sInstance.mWorking = true;
                }
            }
        }
        return sInstance;
    }

    /** Whether the auto-update loop refreshes data. */
    public boolean isWorking() {
        return mWorking;
    }

    public CityWeatherManager getCityWeatherManager() {
        return CityWeatherManager.getInstance();
    }

    public SDKConfigManager getSDKConfig() {
        return ImplUtil.getInstance(SDKConfigManager.class);
    }

    public IDataSql<CityWeather> getSDKCityWeatherStorage() {
        return CityWeatherDB.getInstance(getContext());
    }

    public SDKSyncManager getSDKSyncManager() {
        return mSyncManager;
    }

    /** Chooses the main app again, as when its provider stopped answering. */
    public void resetMainApp() {
        SDKContentProvider.ContentProviderUriUtil.getInstance(getContext()).reset(getContext());
        getCityWeatherManager().resetMianApp(true);
    }

    /** The weather sources in the order they are tried; a new order for each request. */
    public WeatherDataSource.Order getOrder() {
        return new WeatherDataSource.Order.OrderBuilder()
                .addOrder(WeatherDataSource.AMBER_WEATHER_DATA)
                .addOrder(WeatherDataSource.ACCU_WEATHER_DATA)
                .addOrder(WeatherDataSource.ACCU_WEATHER_DATA_ANOTHER)
                .build();
    }

    public IWeatherIconAdapter getWeatherDataAdapter() {
        return mWeatherIconAdapter;
    }
}
