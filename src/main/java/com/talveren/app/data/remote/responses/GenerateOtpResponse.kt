/*
 * Carries the non-null otp_id that the server returns for a generated OTP.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GenerateOtpResponse(
    @Expose
    @SerializedName("otp_id")
    val otpId: String
)
