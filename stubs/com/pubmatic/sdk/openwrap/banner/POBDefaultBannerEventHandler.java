package com.pubmatic.sdk.openwrap.banner;

import com.pubmatic.sdk.common.POBAdSize;

/**
 * Stand-in for the PubMatic OpenWrap SDK's default banner event handler (the SDK is not served):
 * it holds the size the banner is asked for.
 */
public class POBDefaultBannerEventHandler {
    final POBAdSize mAdSize;

    public POBDefaultBannerEventHandler(POBAdSize adSize) {
        mAdSize = adSize;
    }
}
