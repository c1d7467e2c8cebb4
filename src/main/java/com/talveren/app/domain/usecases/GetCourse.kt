/*
 * Fetches one course by id, handing the string parameter unchanged to the course repository.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.repositories.CourseRepository

import javax.inject.Inject

/**
 * This use case fetches course by CourseId
 */
class GetCourse @Inject constructor(
        private val courseRepository: CourseRepository
) : UseCase<String, Course?>() {
    /**
     * Any null comes from the repository alone; no extra check is made here.
     */
    override fun execute(parameters: String): Course? =
            courseRepository.getCourse(id = parameters)
}
