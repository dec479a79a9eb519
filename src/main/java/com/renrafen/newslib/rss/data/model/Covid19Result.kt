/*
 * Country name, optional area and global statistics, and an update time, carried as a Parcelable.
 * Each nullable Covid19Entity is written as an int flag followed by the entity's six longs only
 * when the flag is 1.
 */
package com.renrafen.newslib.rss.data.model

import android.os.Parcel
import android.os.Parcelable

data class Covid19Result(
        var countryName: String?,
        var area: Covid19Entity? = null,
        var global: Covid19Entity? = null,
        var updateTime: Long = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Covid19Result> {
            override fun createFromParcel(parcel: Parcel): Covid19Result {
                return Covid19Result(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else {
                            Covid19Entity.CREATOR.createFromParcel(parcel)
                        },
                        if (parcel.readInt() == 0) null else {
                            Covid19Entity.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Covid19Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here (name, area flag and body, global flag and body, updateTime) must stay
     * in step with createFromParcel, or every later value is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.countryName)
        if (this.area != null) {
            dest.writeInt(1)
            this.area?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (this.global != null) {
            dest.writeInt(1)
            this.global?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeLong(this.updateTime)
    }
}
