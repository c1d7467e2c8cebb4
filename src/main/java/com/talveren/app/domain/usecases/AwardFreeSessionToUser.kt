/*
 * Marks the current user as having a session to redeem, and returns true only when a user id is
 * stored, the user loads and updateUser returns non-null; any missing step yields false.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import kotlin.Unit as Unit2
import javax.inject.Inject

class AwardFreeSessionToUser @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository
) : UseCase<Unit2, Boolean>() {
    override fun execute(parameters: Unit2): Boolean {
        val userId = preferenceRepository.getCurrentUserId() ?: return false
        return userRepository.getUser(
            userId = userId
        )?.run {
            userRepository.updateUser(
                this.copy(
                    hasSessionToRedeem = true
                )
            )?.let {
                true
            } ?: false
        } ?: false
    }
}
