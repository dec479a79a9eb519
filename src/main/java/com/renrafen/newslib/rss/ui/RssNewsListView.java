package com.renrafen.newslib.rss.ui;

import com.renrafen.newslib.entity.News;

import java.util.List;

/**
 * The news list that RssNewsListPresenter fills.
 */
public interface RssNewsListView {

    void onGetNewsListError();

    /** fromCache: the page came from the cache; ads: the ads to mix in (none here). */
    void onGetNewsListSuccess(boolean fromCache, List<? extends News> news, Object ads, int pageIndex, boolean hasMore);
}
