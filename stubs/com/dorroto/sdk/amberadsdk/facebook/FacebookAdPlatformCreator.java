package com.dorroto.sdk.amberadsdk.facebook;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's Facebook platform module. Facebook is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {
}
