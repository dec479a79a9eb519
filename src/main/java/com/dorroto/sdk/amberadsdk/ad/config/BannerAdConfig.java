package com.dorroto.sdk.amberadsdk.ad.config;

/**
 * A banner request: the config and the banner size (1001 = 320x50, 1003 = 300x250).
 */
public class BannerAdConfig extends BaseAdConfig {
    public final int bannerSize;

    public BannerAdConfig(int adPlatformId, int adStep, String amberAppId, String amberPlacementId,
                          String sdkAppId, String sdkPlacementId, int bannerSize) {
        super(adPlatformId, 2, adStep, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId);
        this.bannerSize = bannerSize;
    }
}
