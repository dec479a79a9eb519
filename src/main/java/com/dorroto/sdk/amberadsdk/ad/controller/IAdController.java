package com.dorroto.sdk.amberadsdk.ad.controller;

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;

/**
 * Loads one platform's ad for one config; the ads it creates report through its listeners.
 */
public interface IAdController {
    int getAdPlatformId();

    String getAdPlatformName();

    BaseAdConfig getAdConfig();

    AdLifecycleListenerContract.LoadListener getAdLoadListener();

    void setAdLoadListener(AdLifecycleListenerContract.LoadListener listener);

    AdLifecycleListenerContract.InteractionListener getAdInteractionListener();

    void setAdInteractionListener(AdLifecycleListenerContract.InteractionListener listener);

    void loadAd();
}
