package com.dorroto.sdk.amberadsdk.statistical;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.network.UrlCfg;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad SDK's events: those of type 32 go to the ad log server, other service bits to the app's
 * analytics services.
 */
public class AdsStatisticalManager {

    public static final int TYPE_AD_LOG = 32;

    private static final AdsStatisticalManager sInstance = new AdsStatisticalManager();

    public static AdsStatisticalManager getInstance() {
        return sInstance;
    }

    public void sendEvent(Context context, int eventType, String eventName, Map<String, String> params) {
        if ((eventType & TYPE_AD_LOG) != 0) {
            Map<String, String> values = new HashMap<>(params);
            values.put("_eventName", eventName);
            NetManager.getInstance().fastRequestStringAsync(context, UrlCfg.getInstance().getAdLogUrl(), Method.GET,
                    null, Params.create(values), null);
        }
        if ((eventType & ~TYPE_AD_LOG) != 0) {
            StatisticalManager.getInstance().sendEvent(context, eventType & ~TYPE_AD_LOG, eventName, params);
        }
    }
}
