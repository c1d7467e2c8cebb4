/*
 * Finishes a grammar unit for the stored user and course. It hands the loaded user, the course id,
 * the String parameter and Quiz.userAttempts to UserProgress.finishGrammarUnit and returns its
 * result.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class FinishGrammarUnit @Inject constructor(
    val userController: UserProgress,
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<String, Boolean>() {
    override fun execute(parameters: String): Boolean {
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        val userId = preferenceRepository.getCurrentUserId() ?: return false
        // A missing course id, user id or user record gives false without calling UserProgress.
        val currentUser = userRepository.getUser(userId) ?: return false
        val user = currentUser
        return userController.finishGrammarUnit(
            user,
            courseId,
            parameters,
            Quiz.userAttempts)
    }

}
