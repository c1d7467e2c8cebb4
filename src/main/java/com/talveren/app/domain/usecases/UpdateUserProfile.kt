/*
 * Overwrites the current user's name, email and phone from Param and returns the user the
 * repository saves, or null when no current user id or user exists.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class UpdateUserProfile @Inject constructor(private val preferenceRepository: PreferenceRepository,
                                            private val userRepository: UserRepository)
    : UseCase<UpdateUserProfile.Param, User?>() {

    override fun execute(parameters: Param): User? {
        val userId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userId) ?: return null
        // Unlike the persona update, all three fields are replaced outright with no null merging;
        // mobile becomes phone, and other fields keep their values.
        return userRepository.updateUser(user.copy(
                name = parameters.name,
                email = parameters.email,
                phone = parameters.mobile
            ))
    }

    data class Param(
            val name: String,
            val email: String,
            val mobile: String
    )
}
