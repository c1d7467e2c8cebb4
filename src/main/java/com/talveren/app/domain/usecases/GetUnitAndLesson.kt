/*
 * Looks up a unit in the stored user's current course. When a lesson id is given, it returns a
 * copy of that unit trimmed to the matching lesson. It returns null when no user id, user, current
 * course or unit is found.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject
import timber.log.Timber

class GetUnitAndLesson @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository,
    val courseRepository: CourseRepository,
    val userProgress: UserProgress
) : UseCase<GetUnitAndLesson.Param, Unit?>() {

    data class Param(val unitId: String, val lessonId: String?)

    override fun execute(parameters: Param): Unit? {
        Timber.d("$parameters")
        val userId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userId) ?: return null

        val courseId = user.currentCourseId ?: return null

        val unitId = parameters.unitId
        val lessonId = parameters.lessonId
        val unit = courseRepository.getUnit(courseId, unitId) ?: return null

        if (lessonId == null) {
            Timber.d("lessonId Null, unitId : $unitId, CourseId : $courseId")
            return unit
        }

        Timber.d("$lessonId , lessonId : ")
        /**
         * The first lesson with an equal id is kept; if none matches, the full unit is returned
         * instead of null.
         */
        val lesson = unit.lessons.firstOrNull {
            if (lessonId == it.id) {
                Timber.d("Found Lesson $it")
                true
            } else {
                false
            }
        } ?: return unit

        /**
         * Only the lessons list changes; every other unit field is copied.
         */
        return unit.copy(lessons = listOf(lesson))


    }
}
