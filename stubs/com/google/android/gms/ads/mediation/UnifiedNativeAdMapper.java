package com.google.android.gms.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): a mediated native ad's assets as a custom event hands them to AdMob.
 */
public class UnifiedNativeAdMapper {
    private String mHeadline;
    private String mBody;
    private String mCallToAction;
    private Double mStarRating;
    private String mStore;
    private NativeAd.Image mIcon;
    private String mAdvertiser;
    private List<NativeAd.Image> mImages;
    private String mPrice;
    private Bundle mExtras;
    private boolean mOverrideClickHandling;
    private boolean mOverrideImpressionRecording;

    public final void setHeadline(String headline) {
        mHeadline = headline;
    }

    public final void setBody(String body) {
        mBody = body;
    }

    public final void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public final void setStarRating(Double starRating) {
        mStarRating = starRating;
    }

    public final void setStore(String store) {
        mStore = store;
    }

    public final void setIcon(NativeAd.Image icon) {
        mIcon = icon;
    }

    public final void setAdvertiser(String advertiser) {
        mAdvertiser = advertiser;
    }

    public final void setImages(List<NativeAd.Image> images) {
        mImages = images;
    }

    public final void setPrice(String price) {
        mPrice = price;
    }

    public final void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public final void setOverrideClickHandling(boolean override) {
        mOverrideClickHandling = override;
    }

    public final void setOverrideImpressionRecording(boolean override) {
        mOverrideImpressionRecording = override;
    }
}
