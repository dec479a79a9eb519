package com.renrafen.lib.bluetooth.ble.model;

/**
 * One temperature and humidity sample of a sensor's history, as the charts read it.
 */
public abstract class HistoryData {

    public abstract long getTime();

    public abstract int getTemp();

    public abstract int getHum();
}
