package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

/**
 * The ad SDK's stored flags.
 */
public class AdPreferenceManager {

    private static final String SP_NAME = "_ads_lib_preference";
    private static final String AD_CONFIG_STATISTICAL_NEED_SEND = "ad_config_statistical_need_send";

    /** Whether the ad config's load time is still to be reported for the first time. */
    public static boolean isAdConfigStatisticalNeedSend(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(AD_CONFIG_STATISTICAL_NEED_SEND, true);
    }

    /** The first report has gone. */
    public static void updateIsAdConfigStatisticalNeedSend(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(AD_CONFIG_STATISTICAL_NEED_SEND, false).apply();
    }
}
