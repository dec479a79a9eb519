/*
 * Reads news sources for a language on the IO dispatcher, either as one page or as the push
 * sources. DAO exceptions are not caught here, so they reach the caller.
 */
package com.renrafen.newslib.rss.data.repo

import com.renrafen.newslib.rss.data.db.Source
import com.renrafen.newslib.rss.data.db.SourceDao
import com.renrafen.newslib.rss.data.db.SourcesDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NewsSourceRepository(private val sourcesDao: SourceDao = SourcesDatabase.instance.sourceDao()) {
    /**
     * pageSize and offset are passed unchanged to the DAO query, so the caller handles paging.
     */
    suspend fun getNewsSource(language: String, pageSize: Int, offset: Int): List<Source> {
        return withContext(Dispatchers.IO) {
            sourcesDao.getSources(language, pageSize, offset)
        }
    }

    suspend fun getPushSources(language: String): List<Source> {
        return withContext(Dispatchers.IO) {
            sourcesDao.getPushSources(language)
        }
    }
}
