/*
 * Room database holding the single Source table and exposing its DAO. initialed builds the
 * database and stores it in the companion's instance, which is assigned nowhere else, so it must
 * run before instance is read.
 */
package com.renrafen.newslib.rss.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.renrafen.lib.config.GlobalConfig
import com.renrafen.newslib.rss.data.DelegatesExt

@Database(entities = [Source::class], version = 1, exportSchema = false)
abstract class SourcesDatabase : RoomDatabase() {

    abstract fun sourceDao(): SourceDao

    companion object {
        var instance by DelegatesExt.notNullSingleValue<SourcesDatabase>()
        private const val databaseFilePath = "database/sources.db"
        private const val DB_NAME = "sources.db"

        // Opens the database, seeded from the bundled asset file on first creation.
        fun initialed() {
            val config = GlobalConfig.getInstance()
            // createFromAsset copies database/sources.db only when no local database file exists.
            // fallbackToDestructiveMigration drops and recreates the tables when the schema
            // version changes and no migration is defined, which discards saved data.
            instance = Room.databaseBuilder(config.globalContext, SourcesDatabase::class.java, DB_NAME)
                    .createFromAsset(databaseFilePath)
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }

}
