/*
 * Finds the lesson the signed-in user is on within one module type of their current course. It
 * chains lookups: the current user id from preferences, the user record, that user's current
 * course id, and the module state for that course and module type. The lesson is then loaded by
 * course id and lesson id, and a null at any step ends the chain with null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository

import javax.inject.Inject

/**
 * This use case fetches current lesson for user if exists
 */
class GetCurrentLesson @Inject constructor(
        val preferenceRepository: PreferenceRepository,
        val userRepository: UserRepository,
        val courseRepository: CourseRepository,
) : UseCase<ModuleType, Lesson?>() {
    override fun execute(parameters: ModuleType): Lesson? {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null

        val user = userRepository.getUser(currentUserId) ?: return null
        // The course id comes from the user record, not from the preference store that GetModule
        // reads.
        val currentCourseId = user.currentCourseId ?: return null

        val moduleState = userRepository.getModuleState(
                userId = currentUserId,
                courseId = currentCourseId,
                moduleType = parameters
        ) ?: return null
        val currentLessonId = moduleState.currentLessonId
        return courseRepository.getLesson(currentCourseId, currentLessonId)
    }
}
