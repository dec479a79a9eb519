package com.renrafen.lib.bluetooth.ble.model;

/**
 * One stored reading of a sensor, 15 minutes apart from the next.
 */
public class BleHistoryModel extends HistoryData {
    private long time;
    private int temp;
    private int hum;

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    @Override
    public int getHum() {
        return hum;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }
}
