package com.dorroto.sdk.amberadsdk.chartboost;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;

/**
 * Stand-in for the ad SDK's ChartBoost platform module. ChartBoost is an outside ad network, not served here and
 * not rebuilt: the platform is handed to the SDK but loads no ads.
 */
public class ChartBoostAdPlatformCreator extends AbstractAdPlatformCreator {
}
