/*
 * Prepares a diagnostic test for the course stored in preferences and returns
 * Quiz.prepareDiagnosticTest's result, or returns false without touching the quiz when no current
 * course id is saved.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class StartDiagnosticTest @Inject constructor(
    val quiz: Quiz,
    val preferenceRepository: PreferenceRepository
): UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        return quiz.prepareDiagnosticTest(courseId)
    }

}
