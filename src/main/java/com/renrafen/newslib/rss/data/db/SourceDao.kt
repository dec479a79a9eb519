package com.renrafen.newslib.rss.data.db

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SourceDao {
    /** One page of the language's sources, in id order. */
    @Query("SELECT * FROM sources WHERE language = :language ORDER BY id LIMIT :pageSize OFFSET :offset")
    fun getSources(language: String, pageSize: Int, offset: Int): List<Source>

    /** The language's sources for push news, the highest level first. */
    @Query("SELECT * FROM sources WHERE language = :language ORDER BY level DESC, id")
    fun getPushSources(language: String): List<Source>
}
