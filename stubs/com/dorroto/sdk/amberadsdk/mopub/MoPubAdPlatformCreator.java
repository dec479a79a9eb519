package com.dorroto.sdk.amberadsdk.mopub;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's MoPub platform module. MoPub is an outside ad network, not served here and
 * not rebuilt: the platform is named to the SDK but loads no ads.
 */
public class MoPubAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50003;
    }

    @Override
    public String getAdPlatformName() {
        return "mopub";
    }
}
