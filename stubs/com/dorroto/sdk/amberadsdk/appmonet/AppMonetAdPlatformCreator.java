package com.dorroto.sdk.amberadsdk.appmonet;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's AppMonet platform module. AppMonet is an outside ad network, not served here and
 * not rebuilt: the platform is named to the SDK but loads no ads.
 */
public class AppMonetAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50007;
    }

    @Override
    public String getAdPlatformName() {
        return "appmonet";
    }
}
