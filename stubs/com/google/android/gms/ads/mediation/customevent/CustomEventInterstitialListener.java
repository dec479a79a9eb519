package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): what an interstitial custom event tells AdMob.
 */
public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
