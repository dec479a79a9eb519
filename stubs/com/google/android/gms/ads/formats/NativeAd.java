package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): the native ad's image type.
 */
public abstract class NativeAd {
    public abstract static class Image {
    }
}
