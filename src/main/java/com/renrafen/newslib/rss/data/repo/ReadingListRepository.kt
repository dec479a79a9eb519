/*
 * Checks whether a news item is in the reading list and adds items to it, running each DAO call on
 * the IO dispatcher and reporting the outcome as a Boolean.
 */
package com.renrafen.newslib.rss.data.repo

import com.renrafen.newslib.entity.News
import com.renrafen.newslib.rss.data.db.AppDatabase
import com.renrafen.newslib.rss.data.db.ReadingList
import com.renrafen.newslib.rss.data.db.ReadingListDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReadingListRepository(private val readingListDao: ReadingListDao = AppDatabase.getInstance().readingListDao()) {
    suspend fun findNewsIsReading(newsEntity: News): Boolean {
        return withContext(Dispatchers.IO) {
            // An item counts as saved only when its title, URL, description and source id all
            // match. A null description is matched as an empty string, the same value
            // insertReadingList stores. Exceptions from this query are not caught.
            val results: List<ReadingList?>? = readingListDao.query(newsEntity.title, newsEntity.article_url, newsEntity.desc ?: "", newsEntity.sourceId)
            results != null && results.isNotEmpty()
        }
    }

    suspend fun insertReadingList(newsEntity: News): Boolean {
        return withContext(Dispatchers.IO) {
            var success = false
            try {
                // Only the first cover image is kept; readTime records when the item was saved,
                // in epoch milliseconds.
                readingListDao.insert(ReadingList(sourceId = newsEntity.sourceId,
                        title = newsEntity.title,
                        desc = newsEntity.desc ?: "",
                        photo = newsEntity.cover_image_list?.firstOrNull()?.url,
                        url = newsEntity.article_url,
                        time = newsEntity.behot_time,
                        readTime = System.currentTimeMillis()))
                // This is reached only if insert returns normally. Any Throwable is printed and
                // gives false instead of propagating.
                success = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            success
        }
    }
}
