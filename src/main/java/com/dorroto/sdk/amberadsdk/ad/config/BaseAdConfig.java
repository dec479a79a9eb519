package com.dorroto.sdk.amberadsdk.ad.config;

/**
 * What one platform is asked for: the ad type, the step in the chain, the app's ad ids and the
 * platform's own ids.
 */
public class BaseAdConfig {
    public final int adPlatformId;
    public final int adTypeId;
    public final int adStep;
    public final String amberAppId;
    public final String amberPlacementId;
    public final String sdkAppId;
    public final String sdkPlacementId;

    public BaseAdConfig(int adPlatformId, int adTypeId, int adStep, String amberAppId, String amberPlacementId,
                        String sdkAppId, String sdkPlacementId) {
        this.adPlatformId = adPlatformId;
        this.adTypeId = adTypeId;
        this.adStep = adStep;
        this.amberAppId = amberAppId;
        this.amberPlacementId = amberPlacementId;
        this.sdkAppId = sdkAppId;
        this.sdkPlacementId = sdkPlacementId;
    }
}
