package com.renrafen.newslib.rss.data

import com.renrafen.newslib.entity.News
import com.renrafen.newslib.rss.data.db.NewsCache

/**
 * Maps a feed item to its cache row and back: the source's name is the item's author name, the
 * photo its first cover image and the time its behot_time (seconds).
 */
object NewsMapper {
    fun convertNewsToNewsCache(news: News) = NewsCache(
            sourceId = news.sourceId,
            sourceName = news.user_info?.name ?: "",
            title = news.title,
            desc = news.desc,
            url = news.article_url,
            photo = news.cover_image_list?.firstOrNull()?.url,
            time = news.behot_time)

    fun convertNewsCacheToNews(cache: NewsCache) = News().apply {
        sourceId = cache.sourceId
        user_info = News.UserInfo().apply { name = cache.sourceName }
        title = cache.title
        desc = cache.desc
        article_url = cache.url
        cache.photo?.let { photo ->
            cover_image_list = listOf(News.CoverImage().apply { url = photo })
            cover_mode = 1
        }
        behot_time = cache.time ?: 0
    }
}
