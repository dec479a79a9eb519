package com.renrafen.lib.basewidget.config;

import android.content.Context;

/**
 * Small stored counters of the app's use.
 */
public class AppUseConfig {

    private static final String PREFS = "app_use_config";
    private static final String KEY_NEWS_DETAIL_SHOW_COUNT = "news_detail_show_count";

    public static int getNewsDetailShowCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_NEWS_DETAIL_SHOW_COUNT, 0);
    }

    public static void saveNewDetailShowCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_NEWS_DETAIL_SHOW_COUNT, count).apply();
    }
}
