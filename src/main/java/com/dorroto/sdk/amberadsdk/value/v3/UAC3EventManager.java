package com.dorroto.sdk.amberadsdk.value.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.analytics.ImpressionEventInfo;
import com.dorroto.sdk.amberadsdk.utils.TiChiAnalyticsEvent;

import java.util.Map;

/**
 * Counts the day's ad impressions for the app campaign (UAC) events: each impression is sent with
 * its ad's info and the day's count so far.
 */
public class UAC3EventManager {

    private static final String SP_NAME = "_ads_lib_uac3";

    private static final UAC3EventManager sInstance = new UAC3EventManager();

    public static UAC3EventManager getInstance() {
        return sInstance;
    }

    public synchronized void tryAddAdImpressionInfo(IAd ad) {
        Context context = BaseAdController.getAppContext();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String key = "impressions_" + DateFormat.format("yyyyMMdd", System.currentTimeMillis());
        long count = sp.getLong(key, 0) + 1;
        sp.edit().putLong(key, count).apply();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : ImpressionEventInfo.Companion.create(ad, 0).toMap().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putLong("day_count", count);
        TiChiAnalyticsEvent.onAc25Event("uac3_ad_impression", bundle);
    }
}
