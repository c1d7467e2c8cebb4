/*
 * Submits a user's three ratings and optional feedback text for an instant call. The current user
 * id comes from preferences and the user record from the user repository, and if either is missing
 * the use case returns false before logging or submitting anything. Otherwise it logs a
 * "video_call_feedback" analytics event and returns the operations manager's result for the
 * submission, which also receives the loaded user.
 */
package com.talveren.app.domain.usecases.instantvideo

import analytics.AnalyticsTracker
import com.talveren.app.domain.repositories.OperationsManager
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import java.io.IOException
import javax.inject.Inject

data class SubmitInstantCallFeedback @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository,
    val operationsManager: OperationsManager,
    val analyticsTracker: AnalyticsTracker
): UseCase<SubmitInstantCallFeedback.Param, Boolean>() {
    data class Param(
        val callId: String,
        val feedback: String?,
        val ratingTeacher: Double,
        val ratingContent: Double,
        val ratingQuality: Double
    )

    @Throws(IOException::class)
    override fun execute(parameters: Param): Boolean {
        val userId = preferenceRepository.getCurrentUserId() ?: return false
        val currentUser = userRepository.getUser(userId, false) ?: return false
        /**
         * The event is logged before submitting, so it is recorded even if the submission then
         * fails or throws.
         */
        logAnalyticsEvent(parameters.callId, parameters.ratingTeacher, parameters.ratingContent, parameters.ratingQuality, parameters.feedback)
        return operationsManager.submitInstantCallFeedback(
            parameters.callId,
            parameters.feedback,
            parameters.ratingTeacher,
            parameters.ratingContent,
            parameters.ratingQuality,
            currentUser
        )
    }

    private fun logAnalyticsEvent(
        callId: String,
        ratingTeacher: Double,
        ratingContent: Double,
        ratingQuality: Double,
        comment: String?
    ) {
        // The comment entry is null when no feedback text was given.
        analyticsTracker.logEvent(
            "video_call_feedback",
            mapOf(
                "call_id" to callId,
                "rating_teacher" to ratingTeacher,
                "rating_content" to ratingContent,
                "rating_quality" to ratingQuality,
                "comment" to comment
            )
        )
    }
}
