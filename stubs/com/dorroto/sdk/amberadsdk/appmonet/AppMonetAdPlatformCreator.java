package com.dorroto.sdk.amberadsdk.appmonet;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's AppMonet platform module. AppMonet is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class AppMonetAdPlatformCreator extends AbstractAdPlatformCreator {
}
