package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

/**
 * Steps of a multi-native unit's load.
 */
public interface AmberMultiNativeAdListener {
    void onAdRequest(AmberMultiNativeAd ad);

    void onAdLoaded(AmberMultiNativeAd ad);

    void onAdFailed(String errorMsg);

    void onAdClose(AmberMultiNativeAd ad);

    void onAdImpression(AmberMultiNativeAd ad);

    void onAdClick(AmberMultiNativeAd ad);

    void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);
}
