/*
 * Counts how many of the stored user's question attempts in the current course were answered
 * correctly.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.UserRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

class FetchCorrectQuestionsAttempted @Inject constructor(
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, Int>() {

    override fun execute(parameters: Unit2): Int {
        // A missing id or a null attempt list yields 0, the same as having no correct answers; for
        // example, 5 attempts with 3 marked correct return 3.
        val userId = preferenceRepository.currentUserId ?: return 0
        val courseId = preferenceRepository.currentCourseId ?: return 0
        val questionAttempts = userRepository.getQuestionAttempts(userId, courseId) ?: return 0
        return questionAttempts.count { it.isCorrect }
    }


}
