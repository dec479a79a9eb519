package com.dorroto.sdk.amberadsdk.ironsource;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's IronSource platform module. IronSource is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class IronSourceAdPlatformCreator extends AbstractAdPlatformCreator {
}
