package com.pubmatic.sdk.openwrap.interstitial;

/**
 * Stand-in for the PubMatic OpenWrap SDK's default interstitial event handler (the SDK is not
 * served): OpenWrap's own rendering, with nothing to configure.
 */
public class POBDefaultInterstitialEventHandler {
}
