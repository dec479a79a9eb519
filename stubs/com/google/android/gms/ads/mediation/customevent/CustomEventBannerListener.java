package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): what a banner custom event tells AdMob.
 */
public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
