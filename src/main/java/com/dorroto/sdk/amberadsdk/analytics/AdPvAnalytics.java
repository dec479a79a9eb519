package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the page views of the screens that show an ad: one event a view, with the screen and
 * its ad placement.
 */
public class AdPvAnalytics {

    public static void sendAdPvEvent(Context context, String pageName, String placementId) {
        Map<String, String> vars = new HashMap<>();
        vars.put("page", pageName);
        vars.put("placement", placementId);
        StatisticalManager.getInstance().sendAllEvent(context, "ad_pv", vars);
    }
}
