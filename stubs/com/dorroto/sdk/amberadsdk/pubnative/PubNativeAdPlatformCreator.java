package com.dorroto.sdk.amberadsdk.pubnative;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's PubNative platform module. PubNative is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class PubNativeAdPlatformCreator extends AbstractAdPlatformCreator {
}
