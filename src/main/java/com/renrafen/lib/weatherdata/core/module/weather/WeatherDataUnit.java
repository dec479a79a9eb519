package com.renrafen.lib.weatherdata.core.module.weather;

import org.litepal.crud.LitePalSupport;

/**
 * The stored unit choices (one row), shared with sibling apps through the SDKContentProvider.
 */
public class WeatherDataUnit extends LitePalSupport {

    public static final String DB_COLUMN_NAME_SPEED = "speed";
    public static final String DB_COLUMN_NAME_TEMP = "temp";
    public static final String DB_COLUMN_NAME_DISTANCE = "distance";
    public static final String DB_COLUMN_NAME_PRES = "pres";
    public static final String DB_COLUMN_NAME_PREC = "prec";
    public static final String DB_COLUMN_NAME_CLOCK_24 = "clock";
    public static final String DB_COLUMN_NAME_UPDATE_TIME = "updatetime";
    /** Column names that older sibling apps read. */
    public static final String DB_COLUMN_NAME_SPEED_OLD = "speed_unit";
    public static final String DB_COLUMN_NAME_TEMP_OLD = "temp_unit";
    public static final String DB_COLUMN_NAME_DISTANCE_OLD = "distance_unit";
    public static final String DB_COLUMN_NAME_PRES_OLD = "pres_unit";
    public static final String DB_COLUMN_NAME_PREC_OLD = "prec_unit";
    public static final String DB_COLUMN_NAME_CLOCK_24_OLD = "clock_24";
    /** Insert value: true when the writing app stores only for itself. */
    public static final String IS_SELF = "is_self";

    private String speed;
    private String temp;
    private String distance;
    private String pres;
    private String prec;
    private String clock;
    private long updateTime;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPres() {
        return pres;
    }

    public void setPres(String pres) {
        this.pres = pres;
    }

    public String getPrec() {
        return prec;
    }

    public void setPrec(String prec) {
        this.prec = prec;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
