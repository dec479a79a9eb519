package com.dorroto.sdk.amberadsdk.chartboost;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's ChartBoost platform module. ChartBoost is an outside ad network, not served here and
 * not rebuilt: the platform is named to the SDK but loads no ads.
 */
public class ChartBoostAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50008;
    }

    @Override
    public String getAdPlatformName() {
        return "chartboost";
    }
}
