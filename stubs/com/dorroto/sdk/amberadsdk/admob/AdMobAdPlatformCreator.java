package com.dorroto.sdk.amberadsdk.admob;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's AdMob platform module. AdMob is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class AdMobAdPlatformCreator extends AbstractAdPlatformCreator {
}
