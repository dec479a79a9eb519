package com.dorroto.sdk.amberadsdk.interstitial.base;

/**
 * A loaded full-screen ad.
 */
public interface AmberInterstitialAd {

    boolean isAdLoad();

    void showAd();
}
