package com.renrafen.lib.weatherdata.core.config;

import android.content.Context;

/**
 * The SDK's settings: how old the located place and the weather may grow before the update loop
 * refreshes them.
 */
public abstract class SDKConfigManager {

    public interface ConfigChangeObserver {
        void onChangeAutoLocationConfig(Context context, long value);

        void onChangeAutoUpdateWeatherConfig(Context context, long value);
    }

    public abstract SDKConfigManager refreshSDKConfigUnit();

    public abstract void setAutoLocationConfig(long value);

    public abstract long getAutoLocationConfig(Context context);

    public abstract void setAutoUpdateWeatherConfig(Context context, long value);

    public abstract long getAutoUpdateWeatherConfig(Context context);

    public abstract long[] getUpdateWeatherIntervalsMills();

    public abstract int[] getUpdateWeatherIntervalsRes();

    public abstract void sync();

    public abstract void registerConfigObserver(Context context, ConfigChangeObserver observer);

    public abstract void unregisterConfigObserver(Context context, ConfigChangeObserver observer);
}
