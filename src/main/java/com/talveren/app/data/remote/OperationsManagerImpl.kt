/*
 * Wraps the login, feedback, oEmbed and availability calls of Api. The OTP pair runs in order:
 * generateOtp returns the otpId that verifyOtpAndLogin then sends along with the code the user
 * enters. Those two throw IOException on any failure, while the other methods return null, false
 * or 0.
 */
package com.talveren.app.data.remote

import app.util.CallExecutor
import com.google.gson.JsonObject
import com.talveren.app.data.remote.responses.GenerateOtpRequest
import com.talveren.app.data.remote.responses.InstantCallFeedback
import com.talveren.app.data.remote.responses.VerifyOtpRequest
import com.talveren.app.domain.entities.oembed.OEmbedInfo
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.OperationsManager
import mapper.DataMapper
import java.io.IOException

/** OTP login, app and call feedback, YouTube oEmbed and teacher availability. */
class OperationsManagerImpl(private val api: Api, private val mapper: DataMapper) : OperationsManager {

    /**
     * Both the raw and the formatted phone number go into the request. A missing otpId is treated
     * the same as a failed call.
     */
    override fun generateOtp(phone: String, formattedPhone: String): String =
        api.generateOtp(GenerateOtpRequest(phone, formattedPhone)).data()?.otpId ?: throw IOException("OTP not sent")

    /**
     * On success the logged-in user is mapped from the response. A failed call or missing data
     * throws.
     */
    override fun verifyOtpAndLogin(otp: String, otpId: String): User =
        api.verifyOtpAndLogin(VerifyOtpRequest(otp, otpId)).data()?.let(mapper::toDomainUser) ?: throw IOException("OTP not verified")

    /** oEmbed answers a bare body; [baseUrl] passes through [ServerUrls.rewrite]. */
    override fun getOEmbedInfo(baseUrl: String, embedUrl: String): OEmbedInfo? {
        // Runs the call through CallExecutor directly rather than through data(), because this
        // response has no envelope.
        val response = CallExecutor(api.getEmbeddingInfo(ServerUrls.rewrite(baseUrl), embedUrl)).execute()
        // An error status and a missing body both give null.
        return if (response?.isSuccessful == true) response.body()?.let(mapper::toOEmbedInfo) else null
    }

    /**
     * The user's id is written into the caller's own JsonObject, so the object passed in is
     * changed.
     */
    override fun submitFeedback(feedback: JsonObject, user: User): Boolean {
        feedback.addProperty("user_id", user.id)
        return api.postFeedback(feedback).succeeded()
    }

    /**
     * 0 stands both for no teachers available and for a failed call.
     */
    override fun getVideoCallAvailability(userId: String, courseId: String, targetLanguage: String, sourceLanguage: String): Int =
        api.getVideoCallAvailability(userId, courseId, targetLanguage, sourceLanguage).data()?.teachersAvailable ?: 0

    override fun submitInstantCallFeedback(
        callId: String, feedback: String?, ratingTeacher: Double, ratingContent: Double, ratingQuality: Double, user: User
    ): Boolean = api.addInstantCallFeedback(
        InstantCallFeedback(user.id, user.name, callId, feedback, ratingTeacher, ratingContent, ratingQuality)
    ).succeeded()
}
