package com.dorroto.sdk.amberadsdk.ad.core;

/**
 * One ad of one platform, as the SDK and its trackers see it.
 */
public interface IAd {
    String getAmberAppId();

    String getAmberPlacementId();

    String getSdkAppId();

    String getSdkPlacementId();

    int getAdTypeId();

    int getAdPlatformId();

    int getAdLoadMethod();

    int getAdStep();

    void destroy();
}
