package com.renrafen.lib.weatherdata.geo;

/**
 * A located place: coordinates and its names from the geocoding server.
 */
public class GeoLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCityName;
    private final String mLongName;
    private final String mShownAddressName;

    GeoLocation(double latitude, double longitude, String cityName, String longName, String shownAddressName) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCityName = cityName;
        mLongName = longName;
        mShownAddressName = shownAddressName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getLongName() {
        return mLongName;
    }

    public String getShownAddressName() {
        return mShownAddressName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public boolean hadLatLng() {
        return !Double.isNaN(mLatitude) && !Double.isNaN(mLongitude);
    }
}
