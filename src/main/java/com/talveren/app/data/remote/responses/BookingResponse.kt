/*
 * Maps a booking record to and from JSON through Gson, with @SerializedName linking each property
 * to keys such as _id, createdAt and __v.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isActive, userData and bookingData have no defaults, so building this in Kotlin requires them;
 * every other property may be left out.
 */
data class BookingResponse(
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("is_active")
    var isActive: Boolean,
    @Expose
    @SerializedName("_id")
    var id: String? = null,
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("user_data")
    var userData: UserDataBooking,
    @Expose
    @SerializedName("booking_data")
    var bookingData: BookingData,
    @Expose
    @SerializedName("booking_id")
    var bookingId: String? = null,
    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null,
    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null,
    @Expose
    @SerializedName("__v")
    var v: Int? = null,
)
