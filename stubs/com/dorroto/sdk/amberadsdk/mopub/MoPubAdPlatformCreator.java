package com.dorroto.sdk.amberadsdk.mopub;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's MoPub platform module. MoPub is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class MoPubAdPlatformCreator extends AbstractAdPlatformCreator {
}
