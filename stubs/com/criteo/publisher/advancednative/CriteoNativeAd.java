package com.criteo.publisher.advancednative;

/**
 * Stand-in for the Criteo SDK's native ad (the SDK is not served at the version tried; Criteo is
 * an outside ad network): the type the MoPub wrapper holds.
 */
public class CriteoNativeAd {
}
