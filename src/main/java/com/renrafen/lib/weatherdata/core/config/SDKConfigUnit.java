package com.renrafen.lib.weatherdata.core.config;

import org.litepal.crud.LitePalSupport;

/**
 * The stored SDK settings (one row). A unit that was never stored has the defaults and needs
 * writing.
 */
public class SDKConfigUnit extends LitePalSupport {

    public static final String DB_COLUMN_NAME_AOTU_LOCATION_TIME = "autolocationtime";
    public static final String DB_COLUMN_NAME_UPDATE_WEATHER_IIME = "updateweathertime";
    public static final String DB_COLUMN_NAME_UPDATE_IIME = "updatetime";

    private long autoLocationTime = SDKConfigManagerImpl.UPDATE_AUTO_LOCATION;
    private long updateWeatherTime = SDKConfigManagerImpl.UPDATE_WEATHER;
    private long updateTime;

    public transient boolean needUpdate = true;

    public long getAutoLocationTime() {
        return autoLocationTime;
    }

    public void setAutoLocationTime(long autoLocationTime) {
        this.autoLocationTime = autoLocationTime;
    }

    public long getUpdateWeatherTime() {
        return updateWeatherTime;
    }

    public void setUpdateWeatherTime(long updateWeatherTime) {
        this.updateWeatherTime = updateWeatherTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        needUpdate = updateTime <= 0;
    }

    public void updateData(SDKConfigUnit unit) {
        autoLocationTime = unit.autoLocationTime;
        updateWeatherTime = unit.updateWeatherTime;
        updateTime = unit.updateTime;
        needUpdate = unit.needUpdate;
    }
}
