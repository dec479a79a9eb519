package com.renrafen.newslib;

import android.app.Activity;

/**
 * Holds the listener that hears the reader leave an article screen (the web view, type 0, or the
 * news preview, type 1); the news list sets it when it opens an article.
 */
public class CallbackHolder {

    public interface NewsDetailListener {
        void onNewsDetailBack(Activity activity, int type);
    }

    public static NewsDetailListener mListener;
}
