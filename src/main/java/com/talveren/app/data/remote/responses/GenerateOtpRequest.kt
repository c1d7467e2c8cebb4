/*
 * Request body for generating an OTP, which sends the phone number both raw and formatted; neither
 * may be null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GenerateOtpRequest(
    @Expose
    @SerializedName("phone")
    val phoneNumber: String,
    @Expose
    @SerializedName("phone_formatted")
    val formattedPhoneNumber: String
)
