package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served; AdMob is an outside ad network and is not rebuilt): AdMob's own adapter, whose class keys the network extras of a request.
 */
public final class AdMobAdapter {
}
