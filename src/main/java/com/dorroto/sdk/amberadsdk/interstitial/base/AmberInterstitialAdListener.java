package com.dorroto.sdk.amberadsdk.interstitial.base;

/**
 * Steps of a full-screen ad's life.
 */
public interface AmberInterstitialAdListener {
    void onError(String error);

    void onAdLoaded(AmberInterstitialAd ad);

    void onAdClicked(AmberInterstitialAd ad);

    void onLoggingImpression(AmberInterstitialAd ad);

    void onAdRequest(AmberInterstitialAd ad);

    void onAdClose(AmberInterstitialAd ad);
}
