/*
 * Returns the courses the repository lists for the stored user id, passing its result through
 * unchanged, null included.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId

import kotlin.Unit as Unit2

import javax.inject.Inject

class FetchMyCourses @Inject constructor(
    private val courseRepository: CourseRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2,List<Course>?>() {

    override fun execute(parameters: Unit2): List<Course>? {
        // A missing user id is sent as an empty string rather than stopping the call.
        val userId = preferenceRepository.currentUserId ?: ""
        return courseRepository.getMyCourses(userId)
    }

}
