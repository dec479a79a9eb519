package com.renrafen.newslib.rss.data.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface NewsCacheDao {
    @Insert
    fun insertNewsCacheList(list: List<NewsCache>)

    @Query("SELECT * FROM NewsCache ORDER BY id")
    fun getNewsCacheList(): List<NewsCache>

    @Query("DELETE FROM NewsCache")
    fun clearTable()
}
