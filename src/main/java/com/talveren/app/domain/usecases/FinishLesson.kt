/*
 * Finishes one lesson by loading the stored user and course id. It passes them, with the unit id,
 * lesson id and module type from Param and with Quiz.userAttempts, to UserProgress.finishLesson,
 * and returns that result.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject
import timber.log.Timber

class FinishLesson @Inject constructor(
     val preferenceRepository: PreferenceRepository,
     val userRepository: UserRepository,
     val userController: UserProgress
) : UseCase<FinishLesson.Param, Boolean>() {
    data class Param(val unitId: String, val lessonId: String, val moduleType: ModuleType)

    override fun execute(parameters: Param): Boolean {
        Timber.d("Finish Lesson $parameters")
        /**
         * The user id is read and the user loaded before the course id; a gap in any of the three
         * returns false without touching progress.
         */
        val user = userRepository.getUser(
            preferenceRepository.getCurrentUserId() ?: return false) ?: return false
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        return userController.finishLesson(user, courseId,parameters.moduleType, parameters.unitId, parameters.lessonId, Quiz.userAttempts)
    }
}
