/*
 * Room entity for one row of the "sources" table that can also be passed between Android
 * components as a Parcelable. The column names are fixed by the annotations, and the parcel format
 * is the seven fields in constructor order. createFromParcel must read in exactly the order
 * writeToParcel writes.
 */
package com.renrafen.newslib.rss.data.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sources")
data class Source(
        @PrimaryKey
        @ColumnInfo(name = "id")
        val id: Int = NO_ID,
        @ColumnInfo(name = "name")
        val name: String,
        @ColumnInfo(name = "url")
        val url: String,
        @ColumnInfo(name = "category")
        val category: String?,
        @ColumnInfo(name = "language")
        val language: String,
        @ColumnInfo(name = "level")
        val level: Int,
        @ColumnInfo(name = "icon_name")
        val iconName: String
) : Parcelable {

    /**
     * Copies five fields into a FollowList; id and iconName are not carried over.
     */
    fun toFollowList() = FollowList(name = name, url = url, language = language, category = category, level = level)

    companion object {
        const val NO_ID = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<Source> {
            override fun createFromParcel(parcel: Parcel): Source {
                // Order must match writeToParcel. The `!!` reads throw if a null string arrives;
                // only category may be null.
                return Source(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Source?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing the order or types here without changing CREATOR in the same way corrupts every
     * field read after the change.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(category)
        dest.writeString(language)
        dest.writeInt(level)
        dest.writeString(iconName)
    }
}
