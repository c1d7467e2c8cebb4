/*
 * Resolves the user's current course by reading the stored current course id from preferences and
 * then loading that course from the course repository.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

/**
 * This use case fetches current course
 */
class GetCurrentCourse @Inject constructor(
        private val courseRepository: CourseRepository,
        private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, Course?>() {
    override fun execute(parameters: Unit2): Course? {
        // With no stored course id there is no current course, so the repository is never queried.
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null
        return courseRepository.getCourse(currentCourseId)
    }
}
