/*
 * Partially updates the current user's persona details. Each non-null field of Param replaces the
 * stored value, and a null field keeps it. The result is the user the repository returns, or null
 * when no current user id or matching user is found.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class UpdateUserPersona @Inject constructor(private val preferenceRepository: PreferenceRepository,
                                            private val userRepository: UserRepository) : UseCase<UpdateUserPersona.Param, User?>() {

    override fun execute(parameters: Param): User? {
        val userId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userId) ?: return null
        // For example, Param(age = 30) changes only age; because null always means keep, a field
        // can be set here but never cleared.
        val updatedUser = user.copy(
            location = parameters.location ?: user.location,
            skipPersonalDetails = parameters.skipPersonalDetails ?: user.skipPersonalDetails,
            persona = parameters.persona ?: user.persona,
            age = parameters.age ?: user.age,
            languagePreference = parameters.languagePreference ?: user.languagePreference,
            reading = parameters.reading ?: user.reading,
            pdIntent = parameters.pdIntent ?: user.pdIntent
        )
        return userRepository.updateUser(updatedUser)
    }

    /**
     * Every field defaults to null, so callers name only the fields they change.
     */
    data class Param(
        val location: String? = null,
        val skipPersonalDetails: Boolean? = null,
        val persona: String? = null,
        val age: Int? = null,
        val languagePreference: Int? = null,
        val reading: Int? = null,
        var pdIntent: String? = null
    )
}
