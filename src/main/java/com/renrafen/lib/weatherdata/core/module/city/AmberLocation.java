package com.renrafen.lib.weatherdata.core.module.city;

import android.os.Bundle;

public class AmberLocation {

    //location source,from gps or ip
    public static final int LOCATION_TYPE_UNKNOWN = 0;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_IP = 2;

    //keys of extra values
    public static final String LOCATION_START_TIME = "location_start_time";
    public static final String LOCATION_GET_CITY_NAME_TIME = "location_get_city_name_time";
    public static final String LOCATION_RESULT_CODE = "location_result_code";
    public static final String LOCATION_IS_SUCCESS = "location_is_success";

    //location source
    public int form = LOCATION_TYPE_UNKNOWN;
    private String shownAddressName;
    private String cityName;
    private String longName;
    private double longitude;
    private double latitude;

    /**
     * post extra values
     * */
    private Bundle extraInfo = null;

    /**
     * is success,default set false
     * */
    private boolean canUse = false;

    public AmberLocation() {

    }

    /**
     * Whether latitude and longitude are both set to non-zero values.
     * @return true if both latitude and longitude are non-zero
     * @see #getLatitude()
     * @see #getLongitude()
     * */
    public boolean canUseLatLng() {
        // A latitude or longitude of exactly 0 counts as unset, so a point on the equator or the
        // prime meridian reads as unusable. Since NaN != 0, a NaN coordinate passes this check.
        return getLatitude() != 0 && getLongitude() != 0;
    }

    /**
     * @return a city's name,without city type,like 'shanhai'.If not set,return Null.
     * @see #getLongName()
     * */
    public String getCityName() {
        return cityName;
    }

    /**
     * If extraInfo not null and find key,you can get value from 'extraInfo',return value.If not find key or not init extraInfo,return null.
     * @param key to reverse value
     * @return if key not exist or extraInfo not init, return null,else return string value refer to a key.
     * @see #putExtra(String, String)
     * */
    public String getExtra(String key) {
        return extraInfo == null ? null : extraInfo.getString(key);
    }

    /**
     * AmberLocation to get all value in a Bundle.
     * @return if extraInfo not init,will return null,else return a Bundle.
     * @see #putExtra(String, String)
     * */
    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /**
     * get Latitude value.
     * @return a latitude value
     * @see #getLongitude()
     * @see #canUseLatLng()
     * */
    public double getLatitude() {
        return latitude;
    }

    /**
     * load to show cost time.
     * @return load latLng and get cityName cost time.
     * */
    public long getLoadTime(){
        if(extraInfo == null){
            return 0;
        }
        // When present, both keys must hold decimal millisecond strings; a missing key gives 0.
        // For example, start "1000" and end "1450" give 450.
        String start = extraInfo.getString(LOCATION_START_TIME);
        String end = extraInfo.getString(LOCATION_GET_CITY_NAME_TIME);
        if(start == null || end == null){
            return 0;
        }
        long startTime = Long.parseLong(start);
        long resultTime = Long.parseLong(end);
        return resultTime - startTime;
    }

    /**
     * Sometimes this is a city name,sometimes this is include city or country or other information.
     * @return fullName,refer to translate ed location.
     * @see #getCityName()
     * */
    public String getLongName() {
        return longName;
    }

    /**
     * get Longitude value.
     * @return a Longitude value
     * @see #getLatitude()
     * @see #canUseLatLng()
     * */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Specially refer to showing name in list. For example London is city showing name.
     * @see #getCityName()
     * @see #getLongName()
     * @return showing name.
     * */
    public String getShownAddressName() {
        return shownAddressName;
    }

    /**
     * Whether the location succeeded.
     * @return success or not
     * @see #setCanUse(boolean)
     * */
    public boolean isCanUse() {
        return canUse;
    }

    /**
     * to set value to help you get address
     * @param key value key
     * @param value value content
     * @see #getExtra(String)
     * @see #getExtraInfo()
     * */
    public void putExtra(String key, String value) {
        if(extraInfo == null){
            extraInfo = new Bundle();
            // The bundle's first creation through putExtra seeds the status as "fail". Only
            // setCanUse(true) turns it into "success".
            extraInfo.putString(LOCATION_IS_SUCCESS, "fail");
        }
        extraInfo.putString(key, value);
    }

    /**
     * Location whether success,you must set result when you return a location.
     * @param canUse success or not,return to use or not
     * @see #isCanUse()
     * */
    public void setCanUse(boolean canUse) {
        if(extraInfo == null){
            extraInfo = new Bundle();
        }
        // Only true writes a status. false leaves any stored status as it was. When this call
        // creates the bundle, no status key exists unless canUse is true.
        if(canUse){
            extraInfo.putString(LOCATION_IS_SUCCESS, "success");
        }
        this.canUse = canUse;
    }

    /**
     * set a city's name without city type. For Example shanhai city.
     * @param cityName city's name without city type
     * @see #getCityName()
     * */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * set cur location's latitude
     * @param latitude is location's Latitude
     * @see #getLatitude()
     * @see #getLongitude()
     * */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * set a full location info with city,country or other information.For example: CHINA Shanghai.
     * @param longName is a location name with full info of city,country or others.
     * @see #getLongName()
     * */
    public void setLongName(String longName) {
        this.longName = longName;
    }

    /**
     * set cur location's longitude
     * @param longitude is location's Longitude
     * @see #getLatitude()
     * @see #getLongitude()
     * */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * set showing name in list,For example,New York City.
     * @param shownAddressName is a location of showing info of city,country or others.
     * @see #getShownAddressName()
     * */
    public void setShownAddressName(String shownAddressName) {
        this.shownAddressName = shownAddressName;
    }

    /**
     * Copies canUse, names, coordinates and extras from another location. shownAddressName and
     * form keep their current values. Passing this does nothing.
     */
    public void update(AmberLocation amberLocation) {
        if (amberLocation != this) {
            // Anything this call writes into the current bundle is cleared or replaced just below.
            // The final status comes from the source's extras.
            setCanUse(amberLocation.canUse);

            setCityName(amberLocation.getCityName());
            setLongName(amberLocation.getLongName());
            setLatitude(amberLocation.getLatitude());
            setLongitude(amberLocation.getLongitude());

            // The old bundle is emptied in place, so anyone holding it from getExtraInfo sees it
            // cleared. If the source has no extras, this object keeps that empty bundle.
            if (extraInfo != null) {
                extraInfo.clear();
            }

            if (amberLocation.extraInfo != null) {
                extraInfo = new Bundle(amberLocation.extraInfo);
            }
        }
    }


}
