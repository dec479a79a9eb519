package com.renrafen.newslib;

import android.content.Context;
import android.content.Intent;

import com.renrafen.newslib.ui.activity.NewsWebViewActivity;

/**
 * Opens news articles.
 */
public class NewsManager {

    private static final NewsManager sInstance = new NewsManager();

    public static NewsManager getInstance() {
        return sInstance;
    }

    public void launchWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, NewsWebViewActivity.class)
                .putExtra(NewsWebViewActivity.EXTRA_URL, url)
                .putExtra(NewsWebViewActivity.EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
