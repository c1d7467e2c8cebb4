/*
 * Prepares a practice test in Quiz for the current user and current course, returning Quiz's
 * result.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class StartPracticeTest @Inject constructor(
    val quiz: Quiz,
    val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
): UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        // Course id, user id and user are each required; the first one missing returns false, so
        // preparePracticeTest is never called with partial data.
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        val userId= preferenceRepository.getCurrentUserId() ?: return false
        val user: User =  userRepository.getUser(userId) ?: return false

        return quiz.preparePracticeTest(user, courseId )
    }
}
