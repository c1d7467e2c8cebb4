package com.talveren.app.domain.repositories

import com.google.gson.JsonObject
import com.talveren.app.domain.entities.oembed.OEmbedInfo
import com.talveren.app.domain.entities.user.User
import java.io.IOException

/**
 * Every method declares IOException. Java callers must catch or rethrow it, but Kotlin does not
 * force this.
 */
interface OperationsManager {
    /**
     * Generates an OTP for the given phone number and formatted phone number.
     * @param phone The phone number to generate an OTP for.
     * @param formattedPhone The formatted phone number to generate an OTP for.
     */
    @Throws(IOException::class)
    fun generateOtp(phone: String, formattedPhone: String): String

    /**
     * Verifies the OTP and logs in the user.
     * @param otp The OTP sent to the user's phone number.
     * @param otpId The id of the OTP.
     * @return The user object.
     */
    @Throws(IOException::class)
    fun verifyOtpAndLogin(otp: String, otpId: String): User

    /**
     * The result is nullable, so callers must handle a missing embed.
     */
    @Throws(IOException::class)
    fun getOEmbedInfo(baseUrl: String, embedUrl: String): OEmbedInfo?

    /**
     * Submits user feedback.
     * @param feedback The feedback to submit.
     */
    @Throws(IOException::class)
    fun submitFeedback(feedback: JsonObject, user: User): Boolean

    /**
     * Availability is returned as an Int, not a Boolean, so callers compare numbers.
     */
    @Throws(IOException::class)
    fun getVideoCallAvailability(userId: String, courseId: String, targetLanguage: String, sourceLanguage: String): Int

    /*
    *  Description : Submits instant call feedback
    */
    @Throws(IOException::class)
    fun submitInstantCallFeedback(callId: String, feedback: String?, ratingTeacher: Double, ratingContent: Double, ratingQuality: Double, user: User): Boolean
}
