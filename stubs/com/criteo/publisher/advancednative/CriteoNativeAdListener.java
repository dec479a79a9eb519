package com.criteo.publisher.advancednative;

/**
 * Stand-in for the Criteo SDK's native ad listener (the SDK is not served at the version tried):
 * the type the MoPub wrapper holds.
 */
public interface CriteoNativeAdListener {
}
