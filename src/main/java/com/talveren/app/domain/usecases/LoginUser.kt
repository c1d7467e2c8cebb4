/*
 * Logs a user in by creating them through the user repository, clearing a current course id that
 * the course repository cannot find, and saving the result as the current user. It returns null
 * without saving anything when creation yields no user.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class LoginUser @Inject constructor(
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<User, User?>() {

    override fun execute(parameters: User): User? {

        // Login is all about creating user right
        var user = userRepository.createUser(parameters) ?: return null

        // Drop the current course if it no longer exists
        val courseId = user.currentCourseId
        if (courseId != null) {
            val existingCourse = courseRepository.getCourse(courseId)
            if (existingCourse == null) {
                user = user.copy(currentCourseId = null)
            }
        }

        // Saved after the course check so that preferences never hold a current course id the
        // course repository reported missing.
        preferenceRepository.saveCurrentUser(user)

        return user
    }

}
