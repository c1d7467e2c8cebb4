/*
 * Asks the video call repository to cancel the call of the signed-in user.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class CancelCall @Inject constructor(
    val preferencesFactory: PreferenceRepository,
    val videoCallRepository: InstantVideoCallRepository
) : UseCase<Unit, Unit>() {

    override fun execute(parameters: Unit) {
            // The non-null assertion throws NullPointerException when no user id is stored, so
            // this must run only after sign-in.
            val userId = preferencesFactory.getCurrentUserId()!!
            videoCallRepository.cancelCall(userId)
    }
}
