package com.renrafen.newslib.rss.data.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface ReadingListDao {
    @Query("SELECT * FROM ReadingList WHERE title = :title AND url = :url AND `desc` = :desc AND sourceId = :sourceId")
    fun query(title: String?, url: String?, desc: String, sourceId: Int): List<ReadingList?>?

    @Insert
    fun insert(readingList: ReadingList)
}
