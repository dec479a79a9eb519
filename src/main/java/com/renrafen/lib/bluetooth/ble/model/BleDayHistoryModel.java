/*
 * Holds one day's temperature and humidity reading with its time, exposing them through
 * HistoryData's generic getters so code can treat day and hour records alike.
 */
package com.renrafen.lib.bluetooth.ble.model;

public class BleDayHistoryModel extends HistoryData {

    /**
     * -1 marks a value that was never set.
     */
    private long dayTime = -1;
    private int dayTemp = -1;
    private int dayHum = -1;

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public int getDayTemp() {
        return dayTemp;
    }

    public void setDayTemp(int dayTemp) {
        this.dayTemp = dayTemp;
    }

    public int getDayHum() {
        return dayHum;
    }

    public void setDayHum(int dayHum) {
        this.dayHum = dayHum;
    }

    @Override
    public String toString() {
        // No separator follows "time", so a time of 5 prints "time5".
        return "time" + dayTime + "\ntemp:" + dayTemp + "\nhum:" + dayHum;
    }

    /**
     * Routes the generic getters to the day fields; a caller using HistoryData receives these
     * values.
     */
    @Override
    public long getTime() {
        return getDayTime();
    }

    @Override
    public int getTemp() {
        return getDayTemp();
    }

    @Override
    public int getHum() {
        return getDayHum();
    }
}
