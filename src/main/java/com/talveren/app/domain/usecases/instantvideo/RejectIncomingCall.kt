/*
 * Rejects an incoming instant video call through the call repository, then logs a "call_rejected"
 * analytics event tagged with the call and caller ids.
 */
package com.talveren.app.domain.usecases.instantvideo

import analytics.AnalyticsTracker
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class RejectIncomingCall @Inject constructor(
    val instantVideoCallRepository: InstantVideoCallRepository,
    val userRepository: UserRepository,
    val preferenceRepository: PreferenceRepository,
    val analyticsTracker: AnalyticsTracker
): UseCase<RejectIncomingCall.Param, Unit>() {
    data class Param(
        val callId: String,
        val callerId: String,
    )

    override fun execute(parameters: Param) {
        instantVideoCallRepository.rejectCall(parameters.callId)
        /**
         * The event is logged only after rejectCall returns, so a rejection that throws records no
         * event.
         */
        parameters.logAnalyticsEvent()
    }

    /**
     * Declared as an extension on Param so callId and callerId are read straight from the
     * parameters.
     */
    private fun Param.logAnalyticsEvent() {
        analyticsTracker.logEvent(
            "call_rejected",
            mapOf(
                "call_id" to callId,
                "caller_id" to callerId
            )
        )
    }
}
