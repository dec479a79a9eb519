package com.renrafen.newslib.rss.data

import com.renrafen.lib.net.NetUtil
import com.renrafen.newslib.entity.News
import com.renrafen.newslib.rss.data.db.Source
import com.renrafen.newslib.rss.data.repo.ReadingListRepository
import com.renrafen.newslib.rss.parser.Article
import com.renrafen.newslib.rss.parser.enginecoroutine.CoroutineEngine
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Fetches one source's feed and turns its items of the last maxDayCount days into news, newest
 * first; items already in the reading list are left out. A feed that cannot be fetched or read
 * gives no news.
 */
internal class FetchNewsHelper(private val maxDayCount: Int, private val readingListRepository: ReadingListRepository) {

    suspend fun fetch(source: Source): List<News> {
        val channel = try {
            CoroutineEngine.parseXML(CoroutineEngine.fetchXML(NetUtil.serverUrl(source.url), client))
        } catch (e: Exception) {
            return emptyList()
        }
        val since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxDayCount.toLong())
        return channel.articles.filter { it.pubDate >= since }
                .sortedByDescending { it.pubDate }
                .map { toNews(source, it) }
                .filterNot { readingListRepository.findNewsIsReading(it) }
    }

    private fun toNews(source: Source, article: Article) = News().apply {
        sourceId = source.id
        title = article.title
        desc = article.description
        article_url = article.link
        behot_time = article.pubDate / 1000
        user_info = News.UserInfo().apply {
            name = source.name
            avatar_url = source.iconName
        }
        article.image?.let { image ->
            cover_image_list = listOf(News.CoverImage().apply { url = image })
            cover_mode = 1
        }
    }

    companion object {
        private val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
    }
}
