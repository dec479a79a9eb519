package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): what the app's request asks of a mediated network.
 */
public interface MediationAdRequest {
    int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    int taggedForChildDirectedTreatment();
}
