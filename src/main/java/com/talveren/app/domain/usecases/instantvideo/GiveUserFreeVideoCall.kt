/*
 * Records a bought video call on the current user by saving a copy with the pending flag set and
 * the shop item and duration attached; InitiateCall later reads these fields to pick its branch.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.user.VideoCallData
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class GiveUserFreeVideoCall @Inject constructor(
  val preferenceRepository: PreferenceRepository,
  val userRepository: UserRepository
) : UseCase<GiveUserFreeVideoCall.Param, Boolean>() {

  data class Param(val shopItemId: String, val durationMs: Long)

  override fun execute(parameters: Param): Boolean {
    val currentUserId = preferenceRepository.currentUserId ?: return false
    val currentUser = userRepository.getUser(currentUserId) ?: return false

    /**
     * Returns false when there is no current id, no stored user, or updateUser returns null; the
     * copy keeps every other field of the user.
     */
    return userRepository.updateUser(
      currentUser.copy(
        hasPendingVideoCall = true,
        pendingVideoCallData = VideoCallData(parameters.shopItemId, parameters.durationMs)
      )
    ) != null
  }
}
