package com.renrafen.newslib;

import android.content.Context;

/**
 * The user's switch for news push notifications; on until turned off.
 */
public class NewsPushManager {

    private static final String PREFS = "news_push";
    private static final String KEY_AUTO_PUSH = "auto_news_push";
    private static final NewsPushManager sInstance = new NewsPushManager();

    public static NewsPushManager getInstance() {
        return sInstance;
    }

    public boolean isOpenAutoNewsPush(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_PUSH, true);
    }

    public void openAutoNewsPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_PUSH, true).apply();
    }

    public void closeAutoNewsPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_PUSH, false).apply();
    }
}
