/*
 * Carries an entered one-time code and the otpId it belongs to; both are required strings.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VerifyOtpRequest(
    @Expose
    @SerializedName("otp")
    val otp: String,
    @Expose
    @SerializedName("otp_id")
    val otpId: String,
)
