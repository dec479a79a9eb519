package com.dorroto.sdk.amberadsdk.analytics;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how long an ad's view was viewable, to the ad log: an interim report when the app goes to
 * the background, the final one when the view goes.
 */
public class AdImpressionNBTracker {

    private static final AdImpressionNBTracker sInstance = new AdImpressionNBTracker();

    public static AdImpressionNBTracker getInstance() {
        return sInstance;
    }

    public void trackImpression(IAd ad, long impressionDuration, boolean isFinal) {
        Map<String, String> params = new HashMap<>(ImpressionEventInfo.Companion.create(ad, impressionDuration).toMap());
        params.put("is_final", String.valueOf(isFinal));
        AdsStatisticalManager.getInstance().sendEvent(BaseAdController.getAppContext(), AdsStatisticalManager.TYPE_AD_LOG,
                "ad_impression_duration", params);
    }
}
