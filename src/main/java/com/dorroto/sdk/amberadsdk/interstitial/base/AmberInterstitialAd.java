package com.dorroto.sdk.amberadsdk.interstitial.base;

/**
 * A loaded full-screen ad.
 */
public abstract class AmberInterstitialAd {

    public abstract boolean isAdLoad();

    public abstract void showAd();
}
