/*
 * After an instant video call ends, sets the current user's isUserTurn flag and in some cases also
 * clears seen and seenAt, while live teachers and users not found are left unchanged.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class UpdateUserAfterVideoCallFinished @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) :
    UseCase<UpdateUserAfterVideoCallFinished.Param, Unit>() {
    data class Param(val call: Call, val timeElapsed: Long)

    override fun execute(parameters: Param) {
        val currentUserId = preferenceRepository.getCurrentUserId()
        /**
         * The non-null assertion throws if no current user id is stored.
         */
        val currentUser = userRepository.getUser(currentUserId!!)
        if (currentUser != null) {
            val userIsLiveTeacher = currentUser.isLiveTeacher
            if (userIsLiveTeacher == true) { //If user is live teacher we do not set seen to false
                return
            }
            // For example, durationMs 60000 minus timeElapsed 30000 is 30000, which is above
            // 15000, so if another user finished the call only isUserTurn changes; a null duration
            // counts as 0, so the else branch runs.
            if (parameters.call.finishedBy != currentUserId && (parameters.call.durationMs ?: 0L) - parameters.timeElapsed > 15000) {
                userRepository.updateUser(currentUser.copy(isUserTurn = true))
            } else {
                userRepository.updateUser(currentUser.copy(isUserTurn = true, seen = false, seenAt = null))
            }
        }
    }
}
