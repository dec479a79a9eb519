package com.renrafen.newslib.ui.base;

import android.content.Context;

/**
 * A presenter of the news library's screens: it holds its view and a context.
 */
public class BasePresenter<V> {

    protected V mView;
    protected Context mContext;

    public BasePresenter(V view, Context context) {
        mView = view;
        mContext = context;
    }

    /** The view is going away; the presenter no longer tells it anything. */
    public void detachView() {
        mView = null;
    }
}
