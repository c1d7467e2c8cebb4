/*
 * Packs the details of an incoming call into a Parcel and rebuilds them with CREATOR. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them. Strings that
 * cannot be null are read with !!, so a null in those slots throws. Nullable numbers use an int
 * flag: 0 means absent, and 1 is followed by the value.
 */
package com.talveren.app.presentation.model.video

import android.os.Parcel
import android.os.Parcelable

data class IncomingCallDetails(
    val callId: String,
    val callerId: String,
    val callerName: String,
    val callerImage: String?,
    val callerRating: Double?,
    val callerDescription: String?,
    val targetLanguage: String,
    val sourceLanguage: String,
    val callDuration: Long,
    val callSlot: Long?,
    val callType: String?,
    val classesCallId: Int?,
    val classesSessionId: Int?,
) : Parcelable {
    /**
     * callId, callerId, callerName, targetLanguage and sourceLanguage use !!, so a parcel that
     * holds null there, or is read out of order, fails here with NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        if(source.readInt() == 0) null else source.readDouble(),
        source.readString(),
        source.readString()!!,
        source.readString()!!,
        source.readLong(),
        if(source.readInt() == 0) null else source.readLong(),
        source.readString(),
        if(source.readInt() == 0) null else source.readInt(),
        if(source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(callId)
        writeString(callerId)
        writeString(callerName)
        writeString(callerImage)
        // A flag is needed because writeDouble has no null form. A null rating writes only 0, and
        // the reader then skips readDouble.
        if (callerRating == null) writeInt(0) else {
            writeInt(1)
            writeDouble(callerRating)
        }
        writeString(callerDescription)
        writeString(targetLanguage)
        writeString(sourceLanguage)
        writeLong(callDuration)
        if (callSlot == null) writeInt(0) else {
            writeInt(1)
            writeLong(callSlot)
        }
        writeString(callType)
        if (classesCallId == null) writeInt(0) else {
            writeInt(1)
            writeInt(classesCallId)
        }
        if (classesSessionId == null) writeInt(0) else {
            writeInt(1)
            writeInt(classesSessionId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IncomingCallDetails> {
            override fun createFromParcel(parcel: Parcel): IncomingCallDetails {
                return IncomingCallDetails(parcel)
            }

            override fun newArray(size: Int): Array<IncomingCallDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
