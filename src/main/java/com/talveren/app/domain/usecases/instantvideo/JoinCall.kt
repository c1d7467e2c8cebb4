/*
 * Joins the call whose id is the parameter as the current user, then logs a joined event with that
 * id; without a current user id, nothing is joined or logged.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import analytics.AnalyticsTracker

class JoinCall @Inject constructor(
  val videoCallRepository: InstantVideoCallRepository,
  val preferenceRepository: PreferenceRepository,
  val userRepository: UserRepository,
  val analyticsTracker: AnalyticsTracker
) : UseCase<String, Unit>() {

  override fun execute(parameters: String) {
    val currentUserId = preferenceRepository.currentUserId ?: return
    videoCallRepository.joinCall(parameters, currentUserId)
    // Runs only after joinCall returns, so an exception there skips the event.
    logEvent(parameters)
  }

  private fun logEvent(callId: String) {
    analyticsTracker.trackEvent("video_call_joined", mapOf("call_id" to callId))
  }
}
