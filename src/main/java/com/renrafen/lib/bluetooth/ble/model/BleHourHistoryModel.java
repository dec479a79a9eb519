/*
 * Holds one hour's temperature and humidity reading with its time, exposing them through
 * HistoryData's generic getters so callers can handle hour and day records the same way.
 */
package com.renrafen.lib.bluetooth.ble.model;

public class BleHourHistoryModel extends HistoryData {

    /**
     * -1 marks a value that was never set.
     */
    private long hourTime = -1;
    private int hourTemp = -1;
    private int hourHum = -1;

    public long getHourTime() {
        return hourTime;
    }

    public void setHourTime(long hourTime) {
        this.hourTime = hourTime;
    }

    public int getHourTemp() {
        return hourTemp;
    }

    public void setHourTemp(int hourTemp) {
        this.hourTemp = hourTemp;
    }

    public int getHourHum() {
        return hourHum;
    }

    public void setHourHum(int hourHum) {
        this.hourHum = hourHum;
    }

    @Override
    public String toString() {
        // No separator follows "time", so a time of 7 prints "time7".
        return "time" + hourTime + "\ntemp:" + hourTemp + "\nhum:" + hourHum;
    }

    /**
     * Routes the generic getters to the hour fields; a caller using HistoryData receives these
     * values.
     */
    @Override
    public long getTime() {
        return getHourTime();
    }

    @Override
    public int getTemp() {
        return getHourTemp();
    }

    @Override
    public int getHum() {
        return getHourHum();
    }
}
