package com.google.android.gms.ads.formats;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): a loaded native ad's assets (the loader stand-in never loads one).
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract NativeAd.Image getIcon();

    public abstract String getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getPrice();

    public abstract Bundle getExtras();
}
