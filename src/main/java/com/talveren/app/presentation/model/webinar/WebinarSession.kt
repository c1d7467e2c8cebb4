/*
 * Makes a webinar session's ids, channel name, timestamp and duration passable through a Parcel
 * and rebuildable with CREATOR. writeToParcel and the Parcel constructor share one field order.
 */
package com.talveren.app.presentation.model.webinar

import android.os.Parcel
import android.os.Parcelable

data class WebinarSession(
    val id: Int?,
    val classId: Int?,
    val channelName: String,
    val timeStamp : Long,
    val durationInMillis : Long
): Parcelable {
    /**
     * A nullable id takes two ints when present (flag 1, then the value) and one int when null
     * (flag 0). channelName must not be null, or the !! throws.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (classId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(classId)
        }
        parcel.writeString(channelName)
        parcel.writeLong(timeStamp)
        parcel.writeLong(durationInMillis)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WebinarSession> {
            override fun createFromParcel(parcel: Parcel): WebinarSession {
                return WebinarSession(parcel)
            }

            override fun newArray(size: Int): Array<WebinarSession?> {
                return arrayOfNulls(size)
            }
        }
    }
}
