package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): a custom event, as AdMob's mediation makes it by class name and tells it of the screen's
 * life.
 */
public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
