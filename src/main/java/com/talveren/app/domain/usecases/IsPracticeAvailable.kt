/*
 * Decides whether practice is available by resolving the current course id and user from storage
 * and then delegating the decision to UserProgress.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class IsPracticeAvailable @Inject constructor(
    val userProgress: UserProgress,
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        // The course id comes from preferences, not from the user record. A missing course id,
        // user id or user gives false rather than an error.
        val courseId = preferenceRepository.currentCourseId ?: return false
        val userId = preferenceRepository.currentUserId ?: return false
        val user = userRepository.getUser(userId) ?: return false
        return userProgress.isPracticeAvailable(user, courseId)
    }

}
