package com.dorroto.sdk.amberadsdk.admob;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's AdMob platform module. AdMob is an outside ad network, not served here and
 * not rebuilt: the platform is named to the SDK but loads no ads.
 */
public class AdMobAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50001;
    }

    @Override
    public String getAdPlatformName() {
        return "admob";
    }
}
