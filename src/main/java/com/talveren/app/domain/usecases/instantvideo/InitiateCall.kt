/*
 * Starts a video call for the current user and then logs it. The call arguments come from one of
 * two sources: the pending bought call set by GiveUserFreeVideoCall, or, without one, the upcoming
 * scheduled class for the user as trainer or trainee. Nothing is called or logged when the current
 * id or user is missing.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import analytics.AnalyticsTracker

class InitiateCall @Inject constructor(
  val videoCallRepository: InstantVideoCallRepository,
  val preferenceRepository: PreferenceRepository,
  val sessionsRepository: SessionsRepository,
  val userRepository: UserRepository,
  val analyticsTracker: AnalyticsTracker
) : UseCase<Unit, Unit>() {

  override fun execute(parameters: Unit) {
    val currentUserId = preferenceRepository.currentUserId ?: return
    val currentUser = userRepository.getUser(currentUserId) ?: return

    // Only an exact false picks the scheduled-class branch; any other value takes the pending-call
    // branch.
    val hasNoPendingVideoCall = currentUser.hasPendingVideoCall == false
    // These are declared without values, so each branch must assign every one exactly once or the
    // code won't compile.
    val appUserId: String?
    val shopItemId: String?
    val callDurationMilli: Long
    val webrtc_spaceid: Int?
    val webrtc_tokenid: Int?
    val trainerPhone: String?
    val callType: String?
    val slot: Long

    // Without a pending bought call, the call goes to the upcoming scheduled class
    if (hasNoPendingVideoCall) {
      // Only isLiveTeacher exactly true uses the trainer lookup; false or any other value uses the
      // trainee lookup.
      val upcomingClass: VideoClass? = if (currentUser.isLiveTeacher == true) {
        sessionsRepository.getUpcomingClassSessionForTrainer(currentUser)
      } else {
        sessionsRepository.getUpcomingClassSessionForTrainee(currentUser)
      }
      // A missing class or an empty list leaves these values null, while duration and slot fall
      // back to 0.
      appUserId = upcomingClass?.session?.teachers?.firstOrNull()?.profile?.appUserId
      shopItemId = null
      trainerPhone = upcomingClass?.session?.users?.firstOrNull()?.phone
      callDurationMilli = upcomingClass?.durationMillis ?: 0
      webrtc_spaceid = upcomingClass?.id
      webrtc_tokenid = upcomingClass?.session_id
      callType = upcomingClass?.session?.call_type
      slot = upcomingClass?.slot ?: 0

    } else {
      // With no pendingVideoCallData, shopItemId is null and the duration is 0.
      appUserId = null
      shopItemId = currentUser.pendingVideoCallData?.shopItemId
      trainerPhone = null
      callDurationMilli = currentUser.pendingVideoCallData?.durationMs ?: 0
      webrtc_spaceid = null
      webrtc_tokenid = null
      callType = null
      slot = 0
    }

    // Arguments are positional, so their order must match the repository's parameter order.
    videoCallRepository.initiateCall(
      currentUserId,
      currentUser.currentSourceLanguage,
      currentUser.currentTargetLanguage,
      shopItemId,
      appUserId,
      callDurationMilli,
      webrtc_tokenid,
      webrtc_spaceid,
      trainerPhone,
      callType,
      slot
    )
    // Logged only after initiateCall returns; the duration is callDurationMilli, as used for the
    // call.
    logAnalytics(shopItemId, callDurationMilli, hasNoPendingVideoCall)
  }

  /**
   * scheduledClass is true when the scheduled-class branch was taken.
   */
  private fun logAnalytics(
    shopItemId: String?,
    callDurationMilli: Long,
    scheduledClass: Boolean
  ) {
    analyticsTracker.trackEvent("video_call_triggered", mapOf(
      "shop_item_id" to shopItemId,
      "call_duration_ms" to callDurationMilli,
      "is_scheduled_class" to scheduledClass
    ))
  }

}
