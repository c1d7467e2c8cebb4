/*
 * Sets the current user's instant call availability to the given flag, returning false without
 * touching the call repository when no current user id is stored, and true once setAvailability
 * returns.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class SetCallAvailability @Inject constructor(
    val videoCallRepository: InstantVideoCallRepository,
    val preferenceRepository: PreferenceRepository
): UseCase<Boolean, Boolean>() {
    override fun execute(parameters: Boolean): Boolean {
        val userId = preferenceRepository.getCurrentUserId() ?: return false

        videoCallRepository.setAvailability(parameters, userId)

        return true
    }
}
