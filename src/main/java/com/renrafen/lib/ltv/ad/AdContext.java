package com.renrafen.lib.ltv.ad;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;

/**
 * The application context for the ad statistics, as handed over at process start.
 */
class AdContext {

    static Context getContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }
}
