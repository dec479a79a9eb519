package com.dorroto.sdk.amberadsdk.ad;

import com.dorroto.sdk.amberadsdk.track.AdTrackListenerImpl;

/**
 * An ad with its own analytics tracker (whose unique id names the ad in events).
 */
public interface IAdAnalytics {
    AdTrackListenerImpl getAnalyticsAdapter();
}
