package com.dorroto.sdk.amberadsdk.smaato;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's Smaato platform module. Smaato is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class SmaatoAdPlatformCreator extends AbstractAdPlatformCreator {
}
