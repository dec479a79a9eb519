package com.renrafen.lib.weatherdata.geo;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.AmberLocation;
import com.renrafen.lib.weatherdata.core.tool.AddressUtil;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

/**
 * Finds where the device is through AddressUtil: the last fix of Android's LocationManager named
 * by the geocoding server, else the place of the device's IP address.
 */
public class GeoLocationManager {

    private static final GeoLocationManager sInstance = new GeoLocationManager();

    public static GeoLocationManager getInstance() {
        return sInstance;
    }

    public void getGeoLocationAsync(final String source, final GeoCallback callback) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                GeoLocation location = getGeoLocation(source);
                if (location != null && location.hadLatLng()) {
                    callback.onSuccess(location);
                } else {
                    callback.onError(1, "no location");
                }
                callback.onComplete();
            }
        });
    }

    /** @return the place, or null when neither a fix nor the IP location gives one */
    public GeoLocation getGeoLocation(String source) {
        AmberLocation location = AddressUtil.getAddressSync(SDKContext.getContext(), AddressUtil.ADDRESS_TYPE_ALL, source);
        if (!location.isCanUse()) {
            return null;
        }
        return new GeoLocation(location.getLatitude(), location.getLongitude(), location.getCityName(),
                location.getLongName(), location.getShownAddressName());
    }
}
