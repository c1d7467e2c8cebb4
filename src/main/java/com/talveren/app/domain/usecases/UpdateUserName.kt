/*
 * Renames the current user by looking up the stored current user id, loading that user and saving
 * a copy with the new name.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class UpdateUserName @Inject constructor(val preferenceRepository: PreferenceRepository,
                                         val userRepository: UserRepository) : UseCase<String, User?>() {

    override fun execute(parameters: String): User? {
        // Returns null when no user id is stored or no user exists for it, so failure reaches the
        // caller without an exception.
        val userId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userId) ?: return null
        // Setting a name also clears this flag on the user
        return userRepository.updateUser(user.copy(name = parameters, nameRequired = false))
    }
}
