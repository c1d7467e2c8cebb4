/*
 * Finishes the current practice test for the signed-in user. It reads the course and user ids from
 * preferences, loads that user, and passes them with Quiz.userAttempts to the progress controller,
 * whose Boolean it returns.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class FinishPracticeTest @Inject constructor(
    val userController: UserProgress,
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        // A missing course id, user id or user short-circuits to false without calling the
        // controller.
        return preferenceRepository.getCurrentCourseId()?.let { courseId ->
            val userId = preferenceRepository.getCurrentUserId()
            userId?.let {
                userRepository.getUser(it)?.let { user ->
                    userController.finishPracticeTest(user, courseId, Quiz.userAttempts)
                } ?: false
            } ?: false
        } ?: false
    }
}
