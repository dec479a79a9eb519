/*
 * Six case counts, each a running total paired with its increase, parcelled as six longs. Every
 * count defaults to 0, so Covid19Entity() is an all-zero record.
 */
package com.renrafen.newslib.rss.data.model

import android.os.Parcel
import android.os.Parcelable

data class Covid19Entity(
        val confirmed: Long = 0,
        val confirmedIncrease: Long = 0,
        val death: Long = 0,
        val deathIncrease: Long = 0,
        val recover: Long = 0,
        val recoverIncrease: Long = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Covid19Entity> {
            // All six values are Long, so reading them in the wrong order raises no error; it only
            // swaps numbers. The order must match writeToParcel.
            override fun createFromParcel(parcel: Parcel): Covid19Entity {
                return Covid19Entity(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Covid19Entity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Covid19Result calls this directly to write a nested entity, so these six longs also form
     * part of that parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.confirmed)
        dest.writeLong(this.confirmedIncrease)

        dest.writeLong(this.death)
        dest.writeLong(this.deathIncrease)

        dest.writeLong(this.recover)
        dest.writeLong(this.recoverIncrease)
    }
}
