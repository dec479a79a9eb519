package com.renrafen.newslib.ui.activity;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.Map;

/**
 * The news screens' analytics events, sent to every analytics service.
 */
class StatisticalCompatApi {

    static void sendEvent(Context context, boolean isInstantly, String eventId, Map<String, String> vars) {
        StatisticalManager.getInstance().sendAllEvent(context, isInstantly, eventId, vars);
    }
}
