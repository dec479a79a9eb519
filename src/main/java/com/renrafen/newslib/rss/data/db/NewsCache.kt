/*
 * Room table row for a cached item linked to its source by sourceId and sourceName; title,
 * description, URL, photo and time may each be null.
 */
package com.renrafen.newslib.rss.data.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class NewsCache(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(index = true)
        val id: Int = 0,
        val sourceId: Int,
        val sourceName: String,
        val title: String?,
        val desc : String?,
        val url : String?,
        val photo : String?,
        val time:Long?)
