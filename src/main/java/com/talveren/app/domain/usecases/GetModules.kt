/*
 * Lists the modules of the course whose id is stored as current in preferences, loading that
 * course from the course repository. A missing id or course gives null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

/**
 * This use case fetches list of modules for current course
 */
class GetModules @Inject constructor(
        private val courseRepository: CourseRepository,
        private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, List<Module>?>() {
    override fun execute(parameters: Unit2): List<Module>? {
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null
        val course: Course = courseRepository.getCourse(currentCourseId) ?: return null
        // Returns the course's full module list with no per-user step, unlike GetModulesForUser.
        return course.modules
    }
}
