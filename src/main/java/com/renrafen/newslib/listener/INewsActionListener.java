package com.renrafen.newslib.listener;

import com.renrafen.newslib.entity.News;

/**
 * Told when an article is opened from the news list and when the reader comes back from it.
 */
public interface INewsActionListener {
    void onNewsItemClick(String channel, News news);

    void onNewsDetailBack();
}
