package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): a mediated native request.
 */
public interface NativeMediationAdRequest extends MediationAdRequest {
    boolean isUnifiedNativeAdRequested();
}
