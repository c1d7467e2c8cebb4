/*
 * Prepares a lesson in the injected Quiz for the current course, using the module type and lesson
 * id from Param, and returns whether preparation succeeded; with no current course id saved it
 * returns false and the quiz is not called.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class StartLesson @Inject constructor(
    val quiz: Quiz,
    val preferenceRepository: PreferenceRepository
): UseCase<StartLesson.Param, Boolean>() {

    data class Param(
        val moduleType: ModuleType,
        val lessonId: String
    )

    override fun execute(parameters: Param): Boolean {
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        return quiz.prepareLesson(
            courseId = courseId,
            parameters.lessonId,
            parameters.moduleType,
            -1
        )
    }

}
