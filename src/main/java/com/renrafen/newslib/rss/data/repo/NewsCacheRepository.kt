/*
 * Stores, reads and clears cached news through the news cache DAO, moving each call onto the IO
 * dispatcher. Every exception is caught and dropped. A failed read therefore comes back as null,
 * and a failed insert or clear does nothing and raises nothing.
 */
package com.renrafen.newslib.rss.data.repo

import com.renrafen.newslib.entity.News
import com.renrafen.newslib.rss.data.NewsMapper
import com.renrafen.newslib.rss.data.db.AppDatabase
import com.renrafen.newslib.rss.data.db.NewsCache
import com.renrafen.newslib.rss.data.db.NewsCacheDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NewsCacheRepository(private val newsCacheDao: NewsCacheDao = AppDatabase.getInstance().newsCacheDao()) {
    suspend fun insertNewsCacheList(newsList: List<News>) {
        withContext(Dispatchers.IO) {
            try {
                // Each News is converted to its cache row, and the whole list goes to the DAO in
                // one insert call.
                newsCacheDao.insertNewsCacheList(newsList.map {
                    NewsMapper.convertNewsToNewsCache(it)
                })
            } catch (e: Exception) {
            }
        }
    }

    suspend fun getNewsCacheList(): List<NewsCache>? {
        return withContext(Dispatchers.IO) {
            // This stays null if the query throws, so a caller can tell a failed read from an
            // empty table.
            var result: List<NewsCache>? = null
            try {
                result = newsCacheDao.getNewsCacheList()
            } catch (e: Exception) {
            }
            result
        }
    }

    suspend fun clearTable() {
        withContext(Dispatchers.IO) {
            try {
                newsCacheDao.clearTable()
            } catch (e: Exception) {
            }
        }
    }
}
