/*
 * Ends a video call for the signed-in user by passing the call id and quit reason to the
 * repository, then logs a video_call_ended analytics event. A timeout reported for a user marked
 * as a live teacher is ignored, so in that case the call is neither ended nor logged.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import analytics.AnalyticsTracker

import javax.inject.Inject

class EndCall @Inject constructor(
    val videoCallRepository: InstantVideoCallRepository,
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository,
    val analyticsTracker: AnalyticsTracker
) : UseCase<EndCall.Param, Unit>() {

    private fun logAnalyticsEvent(callId: String, reasonToEnd: ReasonToQuit) {
        analyticsTracker.logEvent(
            "video_call_ended",
            mapOf("call_id" to callId, "reason_to_end" to reasonToEnd.toString())
        )
    }

    override fun execute(parameters: Param) {
            // Without a stored user id nothing happens.
            val userId = preferenceRepository.getCurrentUserId() ?: return
            // A null user is not an early exit here: it just fails the teacher check, so the call
            // is still ended.
            val user = userRepository.getUser(userId)
            if (user?.isLiveTeacher == true && parameters.reasonToQuit == ReasonToQuit.TIMEOUT)
                return
            else {
                videoCallRepository.endCall(
                    parameters.callId,
                    parameters.reasonToQuit,
                    userId
                )
                // The reason is logged in its toString form, after the repository call returns.
                logAnalyticsEvent(parameters.callId, parameters.reasonToQuit)
            }
    }

    data class Param(
        val callId: String,
        val reasonToQuit: ReasonToQuit
    )
}
