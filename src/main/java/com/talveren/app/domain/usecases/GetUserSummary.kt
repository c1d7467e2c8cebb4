/*
 * Builds a summary of the logged-in user from the cached user record. When no cached record
 * exists, it falls back to the summary stored in preferences. It returns null when no current user
 * id is stored.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.userSummary
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class GetUserSummary @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<Unit, UserSummary?>() {

    override fun execute(parameters: Unit): UserSummary? {
        val userId = preferenceRepository.currentUserId ?: return null
        val logUser = userRepository.getCachedUser(userId)
        return logUser?.let { UserSummary.fromUser(it) } ?: preferenceRepository.userSummary
    }

}
