/*
 * Wraps a booking request made of the user's ids, optional user data and the booking details, each
 * serialized under a snake_case key.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only verifiedUserId has no default, so Kotlin callers must always pass it, even if the value is
 * null.
 */
data class Booking(
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("verified_user_id")
    val verifiedUserId: String?,
    @Expose
    @SerializedName("user_data")
    val userData: UserDataRequest? = null,
    @Expose
    @SerializedName("booking_data")
    var bookingData: BookingDataRequest? = null
)
