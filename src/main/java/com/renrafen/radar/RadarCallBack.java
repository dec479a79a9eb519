package com.renrafen.radar;

/**
 * Reports of the radar view: loads started, finished or failed (loadType 0 is the first load,
 * higher numbers are reloads), and requests to open the full radar.
 */
public interface RadarCallBack {

    void onOpenDetail();

    boolean openDetail();

    void onLoadStart(int loadType);

    void onLoadSuccess(int loadType);

    void onLoadError(int loadType);
}
