/*
 * Stores a new FCM token on the current user, and does nothing when no current user id or matching
 * user is found.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class UpdateUserToken @Inject constructor(private val preferenceRepository: PreferenceRepository,
                                          private val userRepository: UserRepository) : UseCase<String, Unit>() {

    override fun execute(parameters: String) {
        val userId = preferenceRepository.currentUserId ?: return
        val user = userRepository.getUser(userId) ?: return
        // The user the repository returns is discarded, so callers get Unit whether or not the
        // save succeeded.
        userRepository.updateUser(user.copy(fcmToken = parameters))
    }
}
