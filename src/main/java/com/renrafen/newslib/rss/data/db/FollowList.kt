/*
 * Room table row naming a source by URL, language, optional category and level; leaving id at 0
 * lets Room generate the key on insert.
 */
package com.renrafen.newslib.rss.data.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class FollowList(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(index = true)
    val id: Int = 0,
    val name : String,
    val url : String,
    val language : String,
    val category : String?,
    val level : Int)
