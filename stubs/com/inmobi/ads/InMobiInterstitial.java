package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK's interstitial (the SDK is not served; InMobi is an outside ad
 * network and is not rebuilt): the MoPub InMobi adapter stand-in never loads one, so it is never
 * ready.
 */
public class InMobiInterstitial {

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
