/*
 * Prepares a unit test for the current course, handing the string parameter to
 * Quiz.prepareUnitTest as its second argument; with no saved course id it returns false.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class StartUnitTest @Inject constructor(
    private val quiz: Quiz,
    private val preferenceRepository: PreferenceRepository
): UseCase<String, Boolean>() {

    override fun execute(parameters: String): Boolean {
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        return quiz.prepareUnitTest(courseId, parameters)
    }
}
