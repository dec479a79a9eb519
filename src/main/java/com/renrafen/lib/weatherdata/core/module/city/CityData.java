package com.renrafen.lib.weatherdata.core.module.city;

import android.content.Context;

/**
 * A place: its names and coordinates, and the server's location id for those coordinates.
 */
public class CityData {

    public String cityName = "";
    public String longName = "";
    public String showAddressName = "";
    public long lastUpdateTimeMills;
    public double lat;
    public double lng;
    public LId lId = new LId();

    public CityData(Context context) {
    }

    /** The location id the weather server gave for these coordinates, 0 when none is known. */
    public long getLId(Context context) {
        return lId != null && lId.lat == lat && lId.lng == lng ? lId.id : 0;
    }

    public void trySetLid(LId lId) {
        if (lId != null && lId.id > 0) {
            this.lId = lId;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CityData)) {
            return false;
        }
        CityData other = (CityData) obj;
        return other.lat == lat && other.lng == lng;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(lat).hashCode() * 31 + Double.valueOf(lng).hashCode();
    }

    /** A location id and the coordinates it was given for. */
    public static class LId {
        public long id;
        public double lat;
        public double lng;
    }
}
