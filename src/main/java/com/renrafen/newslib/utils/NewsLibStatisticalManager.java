package com.renrafen.newslib.utils;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

/**
 * The news library's analytics events.
 */
public class NewsLibStatisticalManager {

    private static final NewsLibStatisticalManager sInstance = new NewsLibStatisticalManager();

    public static NewsLibStatisticalManager getInstance() {
        return sInstance;
    }

    public void sendNewsGuideOpen(Context context) {
        StatisticalManager.getInstance().sendAllEvent(context, "news_guide_open");
    }
}
