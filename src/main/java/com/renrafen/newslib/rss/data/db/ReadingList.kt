/*
 * Room entity that is also Parcelable, so a row can be passed between Android components;
 * writeToParcel and CREATOR must use the same field order, including the int flag before the
 * nullable time.
 */
package com.renrafen.newslib.rss.data.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

@Entity
data class ReadingList(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(index = true)
        val id: Int = NO_ID,
        val sourceId: Int,
        val title: String?,
        val desc : String?,
        val url : String?,
        val photo : String?,
        val time:Long?,
        val readTime:Long) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes fields in constructor order; nullable strings go straight to writeString, but time
     * needs its own flag because writeLong cannot take null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(sourceId)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(url)
        dest.writeString(photo)
        // presence flag before the nullable time value
        time?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeLong(readTime)
    }

    companion object {
        /**
         * This is the default primary key; Room generates the id of a row built without one.
         */
        private const val NO_ID = 0

        /**
         * JvmField exposes CREATOR as a static field, which Android finds by reflection when it
         * rebuilds the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReadingList> = object : Parcelable.Creator<ReadingList> {
            // Reads back in exactly the write order; a flag of 0 skips the long, so a null time
            // comes back as null and 5L comes back as 5L.
            override fun createFromParcel(source: Parcel) = ReadingList(
                    source.readInt(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt().takeIf { it != 0 }?.let { source.readLong() },
                    source.readLong()
            )

            override fun newArray(size: Int): Array<ReadingList?> = arrayOfNulls(size)
        }
    }
}
