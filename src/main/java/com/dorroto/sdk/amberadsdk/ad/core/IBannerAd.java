package com.dorroto.sdk.amberadsdk.ad.core;

/**
 * A banner ad: it has a size (1001 = 320x50, 1003 = 300x250).
 */
public interface IBannerAd extends IAd {
    int getBannerSize();
}
