/*
 * Gives a live view of the signed-in user by reading the current user id from preferences and
 * asking the user repository to observe it. Callers get null instead of a LiveData when no user id
 * is stored, so they must handle that case.
 */
package com.talveren.app.domain.usecases

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

class ObserveUser @Inject constructor(private val userRepository: UserRepository,
                                      private val courseRepository: CourseRepository,
                                      private val preferenceRepository: PreferenceRepository
)
    : UseCase<Unit2, LiveData<User>?>() {
    /**
     * Unit2 is an import alias of kotlin.Unit, so callers pass Unit as the parameter.
     */
    override fun execute(parameters: Unit2): LiveData<User>? {
        // No current user in preference
        val currentUserId = preferenceRepository.currentUserId ?: return null
        return userRepository.observeUser(currentUserId)
    }
}
