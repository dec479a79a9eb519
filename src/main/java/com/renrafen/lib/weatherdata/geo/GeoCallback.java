package com.renrafen.lib.weatherdata.geo;

/**
 * Answer of GeoLocationManager.getGeoLocationAsync: onSuccess or onError, then onComplete.
 */
public interface GeoCallback {
    void onSuccess(GeoLocation geoLocation);

    void onError(int errorCode, String errorMsg);

    void onComplete();
}
