/*
 * Accepts an incoming video call as the signed-in user, sending their display name and image along
 * with the call id. It then logs a call_accepted analytics event carrying the call and caller ids.
 * The user record may come from cache, since invalidateCache is false.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import analytics.AnalyticsTracker

import javax.inject.Inject

class AcceptIncomingCall @Inject constructor(
    val instantVideoCallRepository: InstantVideoCallRepository,
    val userRepository: UserRepository,
    val preferenceRepository: PreferenceRepository,
    val analyticsTracker: AnalyticsTracker
) : UseCase<AcceptIncomingCall.Param, Unit>() {

    private fun logAnalyticsEvent(param: Param) {
        analyticsTracker.logEvent("call_accepted", mapOf("call_id" to param.callId, "caller_id" to param.callerId))
    }

    override fun execute(parameters: Param) {
        // If either the stored id or the user record is missing, the call is not accepted and
        // nothing is logged.
        val viewerId: String = preferenceRepository.getCurrentUserId() ?: return
        val user = userRepository.getUser(viewerId, invalidateCache = false) ?: return
        // A missing name or image is sent as an empty string.
        instantVideoCallRepository.acceptCall(viewerId, user.name.orEmpty(), user.imageUrl.orEmpty(), parameters.callId)
        // The event is logged only after acceptCall returns, so if that call throws, nothing is
        // recorded.
        logAnalyticsEvent(parameters)
    }

    data class Param(
        val callId: String,
        val callerId: String
    )

}
