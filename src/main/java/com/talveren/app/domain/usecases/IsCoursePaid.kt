/*
 * Answers whether the logged-in user holds a course state whose course id matches the given
 * course.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class IsCoursePaid @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository
) : UseCase<Course, Boolean?>() {

    override fun execute(parameters: Course): Boolean? {
        val userId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userId) ?: return null
        // Null when no user id is stored, the user cannot be loaded or the user has no course
        // states list. An empty list gives false.
        return user.courseStates?.any { it.courseId == parameters.id }
    }
}
