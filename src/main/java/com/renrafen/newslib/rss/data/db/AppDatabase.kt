package com.renrafen.newslib.rss.data.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.SkipQueryVerification
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.newslib.rss.data.DelegatesExt

/**
 * The news library's own data: the cached first page of the feed and the reading list. Room
 * 1.1.1's query check runs on an SQLite driver older than the one the build shares with Room 2.6.1,
 * so it is skipped; the tests run the queries.
 */
@SkipQueryVerification
@Database(entities = [NewsCache::class, ReadingList::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun newsCacheDao(): NewsCacheDao

    abstract fun readingListDao(): ReadingListDao

    companion object {
        private var database by DelegatesExt.notNullSingleValue<AppDatabase>()
        private const val DB_NAME = "news.db"

        fun initialed() {
            database = Room.databaseBuilder(GlobalConfig.getInstance().globalContext, AppDatabase::class.java, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
        }

        @JvmStatic
        fun getInstance() = database
    }
}
