/*
 * Holds the SDK's auto-location and weather refresh intervals in one config unit loaded through
 * the SDK content provider, and notifies registered observers when they change.
 * refreshSDKConfigUnit re-reads the provider and merges the result into the held unit, so readers
 * keep the same object. The setters change the held unit, mark a pending notice and write back
 * through the provider, and the next refresh delivers that notice. sync refreshes and then writes
 * the unit back when the loaded unit's needUpdate flag is set.
 */
package com.renrafen.lib.weatherdata.core.config;

import android.content.Context;
import android.support.annotation.RestrictTo;

import com.renrafen.lib.weatherdata.core.SDKContentProvider;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.impl.R;
import com.renrafen.lib.weatherdata.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SDKConfigManagerImpl extends SDKConfigManager {

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public @interface Config {
    }

    private static final String CONFIG_UPDATE_LOCATION = "sdk_config_update_location";
    private static final String CONFIG_UPDATE_WEATHER = "sdk_config_update_weather";

    /**
     * Defaults in milliseconds: 900000 for location and 10800000 for weather.
     */
    public static final int UPDATE_AUTO_LOCATION = 15 * 60 * 1000; //15m
    public static final long UPDATE_WEATHER = 3 * 60 * 60 * 1000; //3h

    private static final long UPDATE_WEATHER_INTERVAL_MILLS_1h = 60 * 60 * 1000; //1h
    private static final long UPDATE_WEATHER_INTERVAL_MILLS_30m = 30 * 60 * 1000; //0.5h
    private static final long UPDATE_WEATHER_INTERVAL_MILLS_6h = 6 * 3600 * 1000; //6h
    private static final long UPDATE_WEATHER_INTERVAL_MILLS_3h = 3 * 3600 * 1000; //3h

    /**
     * Parallel to UPDATE_WEATHER_INTERVALS_RES. Index i in both arrays describes the same choice,
     * ascending from 30 minutes to 6 hours, so a reorder must be made in both.
     */
    private static final long[] UPDATE_WEATHER_INTERVALS_MILLS =
            {UPDATE_WEATHER_INTERVAL_MILLS_30m,
                    UPDATE_WEATHER_INTERVAL_MILLS_1h, UPDATE_WEATHER_INTERVAL_MILLS_3h, UPDATE_WEATHER_INTERVAL_MILLS_6h};

    private static final int UPDATE_WEATHER_INTERVAL_RES_30m = R.string._lib_weatherdata_refresh_time_30m;
    private static final int UPDATE_WEATHER_INTERVAL_RES_1h = R.string._lib_weatherdata_refresh_time_1h;
    private static final int UPDATE_WEATHER_INTERVAL_RES_6h = R.string._lib_weatherdata_refresh_time_6h;
    private static final int UPDATE_WEATHER_INTERVAL_RES_3h = R.string._lib_weatherdata_refresh_time_3h;

    private static final int[] UPDATE_WEATHER_INTERVALS_RES =
            {UPDATE_WEATHER_INTERVAL_RES_30m,
                    UPDATE_WEATHER_INTERVAL_RES_1h, UPDATE_WEATHER_INTERVAL_RES_3h, UPDATE_WEATHER_INTERVAL_RES_6h};

    private static volatile SDKConfigManager mInstance = null;

    private SDKConfigUnit mSDKConfigUnit;
    /**
     * Guards mObservers together with the method lock. refreshSDKConfigUnit iterates the list
     * under the method lock alone.
     */
    private Object OBSERVER_LOCK = new Object();
    private List<ConfigChangeObserver> mObservers = new ArrayList<>();
    /**
     * Set by the setters so the next refresh that loads a unit notifies observers even when the
     * provider returns the value already held.
     */
    private boolean mLocationUpdated;
    private boolean mWeatherUpdated;

    public SDKConfigManagerImpl() {
        refreshSDKConfigUnit();
    }

    @Override
    public final synchronized SDKConfigManager refreshSDKConfigUnit() {
        Context context = SDKContext.getContext();
        LogUtil.log(context, SDKConfigManager.class, "refreshSDKConfigUnit", "");
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(context);
        SDKConfigUnit configUnit = helper.getSDKConfig(context);

        // The first load is stored as it is. Later loads are merged into the held unit, and a null
        // load leaves it unchanged.
        if (mSDKConfigUnit == null) {
            mSDKConfigUnit = configUnit;
        } else if (configUnit != null) {
            // Computed before updateData overwrites the held values. After a local set of 30
            // minutes, the refresh reads 30 minutes back, which equals the held value, so only the
            // flag makes observers hear of it.
            boolean notifyAutoLocationTime = mSDKConfigUnit.getAutoLocationTime() != configUnit.getAutoLocationTime() || mLocationUpdated;
            boolean notifyUpdateWeatherTime = mSDKConfigUnit.getUpdateWeatherTime() != configUnit.getUpdateWeatherTime() || mWeatherUpdated;
            mSDKConfigUnit.updateData(configUnit);
            if (notifyAutoLocationTime || notifyUpdateWeatherTime) {
                for (ConfigChangeObserver observer : mObservers) {
                    if (notifyAutoLocationTime) {
                        observer.onChangeAutoLocationConfig(context, mSDKConfigUnit.getAutoLocationTime());
                    }

                    if (notifyUpdateWeatherTime) {
                        observer.onChangeAutoUpdateWeatherConfig(context, mSDKConfigUnit.getUpdateWeatherTime());
                    }
                }
                // Cleared only when notices went out, so a pending local change survives refreshes
                // that load nothing.
                mLocationUpdated = false;
                mWeatherUpdated = false;
            }
        }
        return this;
    }

    @Override
    public final void setAutoLocationConfig(long value) {
        Context context = SDKContext.getContext();
        mSDKConfigUnit.setAutoLocationTime(value);
        mLocationUpdated = true;
        // Writes with is_self false, like the weather setter. sync passes true.
        updateSettting(context, false);
    }

    @Override
    public final long getAutoLocationConfig(Context context) {
        return mSDKConfigUnit.getAutoLocationTime();
    }

    @Override
    public final void setAutoUpdateWeatherConfig(Context context, long value) {
        mSDKConfigUnit.setUpdateWeatherTime(value);
        mWeatherUpdated = true;
        updateSettting(context, false);
    }

    @Override
    public final long getAutoUpdateWeatherConfig(Context context) {
        return mSDKConfigUnit.getUpdateWeatherTime();
    }

    @Override
    public final long[] getUpdateWeatherIntervalsMills() {
        // Returns the shared static array itself, so a caller that writes to it changes it for
        // every later caller.
        return UPDATE_WEATHER_INTERVALS_MILLS;
    }

    @Override
    public final int[] getUpdateWeatherIntervalsRes() {
        return UPDATE_WEATHER_INTERVALS_RES;
    }

    @Override
    public final void sync() {
        Context context = SDKContext.getContext();
        LogUtil.log(context, SDKConfigManager.class, "sync", "star");
        refreshSDKConfigUnit();
        // needUpdate comes from the loaded unit and is cleared on the held unit before it is
        // written back.
        if (mSDKConfigUnit.needUpdate) {
            LogUtil.log(context, SDKConfigManager.class, "sync", "doing");
            mSDKConfigUnit.needUpdate = false;
            updateSettting(context, true);
        }
    }

    private synchronized void updateSettting(Context context, boolean is_self) {
        LogUtil.log(context, WeatherDataUnitManager.class, "updateSettting", "doing");
        SDKContentProvider.ContentProviderHelper helper = new SDKContentProvider.ContentProviderHelper(context);
        helper.updateSDKConfig(context, mSDKConfigUnit, is_self);
    }

    @Override
    public final synchronized void registerConfigObserver(Context context, ConfigChangeObserver observer) {
        if (observer == null) return;
        synchronized (OBSERVER_LOCK) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public final synchronized void unregisterConfigObserver(Context context, ConfigChangeObserver observer) {
        if (observer == null) return;
        synchronized (OBSERVER_LOCK) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }
}
