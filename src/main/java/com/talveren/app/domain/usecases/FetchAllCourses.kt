/*
 * Lists the courses the current user has not fully covered. It reloads the user, collects the
 * course ids from their course states and filters the full course list against them.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.CourseState
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class FetchAllCourses @Inject constructor(
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository,
) : UseCase<Unit, List<Course>?>() {
    override fun execute(parameters: Unit): List<Course>? {
        // Without a stored id an empty string is passed on. A null user then gives no course
        // states.
        val userId=preferenceRepository.getCurrentUserId()?:""
        val currentUser=userRepository.getUser(userId=userId, invalidateCache = true)
        val courseStates=currentUser?.courseStates?: emptyList<CourseState>()
        val allCourses=courseRepository.getCourses()?:return null

        // A course is dropped only when every id in its allCourseIds appears here. For example,
        // with states for a and b, a course with ids [a, b] is removed and one with [a, c] is
        // kept. A null allCourseIds keeps the course, and an empty one drops it.
        val active=courseStates.map { it.courseId }

        // Keep only courses the user has not fully started yet
        return allCourses
            .filter { course -> !(course.allCourseIds?.let { active.containsAll(it)} ?: false) }
    }
}
