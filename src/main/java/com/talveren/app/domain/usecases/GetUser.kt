/*
 * Loads the stored user, passing invalidateCache to the repository, then repairs the copy it
 * returns. A current course that no longer exists is cleared in the returned copy only, not saved.
 * A current course state lacking targetLanguage is rebuilt from the course and saved together with
 * any given fcmToken. Otherwise a new, differing token is saved alone.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.entities.user.CourseState
import javax.inject.Inject
import timber.log.Timber

class GetUser @Inject constructor(
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<GetUser.Param, User?>() {

    data class Param(val invalidateCache: Boolean, val fcmToken: String? = null)

    override fun execute(parameters: Param): User? {
        val currentUserId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(currentUserId, parameters.invalidateCache) ?: return null
        
        /**
         * Without a current course the user is returned as loaded and a given fcmToken is not
         * saved; the same holds for the early returns below.
         */
        val currentCourseId = user.currentCourseId ?: return user

        // Check if course still exists
        courseRepository.getCourse(currentCourseId) ?: return user.copy(currentCourseId = null)

        // Compatibility: ensure CourseState has language metadata
        val courseStates = user.courseStates ?: return user
        val currentCourseState = courseStates.firstOrNull { it.courseId == currentCourseId } ?: return user
        if (currentCourseState.targetLanguage == null) {
            val course = courseRepository.getCourse(currentCourseId) ?: return user.copy(currentCourseId = null)
            
            val updatedCourseState = CourseState(
                courseId = course.id,
                courseName = course.name,
                targetLanguage = course.targetLanguage,
                sourceLanguage = course.sourceLanguage
            )
            
            // Every state for this course is dropped and the rebuilt one is appended at the end of
            // the list.
            val updatedCourseStates = courseStates.filter { it.courseId != course.id }.toMutableList().apply {
                add(updatedCourseState)
            }
            
            Timber.d("Updating user for compatibility")
            val tokenUpdatedUser = if (parameters.fcmToken != null) {
                user.copy(fcmToken = parameters.fcmToken, courseStates = updatedCourseStates)
            } else {
                user.copy(courseStates = updatedCourseStates)
            }
            val updatedUser = userRepository.updateUser(tokenUpdatedUser)
            // If the save yields null, the unsaved user is returned.
            return updatedUser ?: user
        }

        // Ensure FCM Token is updated if provided and different
        if (parameters.fcmToken != null && user.fcmToken != parameters.fcmToken) {
            // Here the repository's result is returned directly, with no fallback to the loaded
            // user.
            return userRepository.updateUser(user.copy(fcmToken = parameters.fcmToken))
        }
        
        return user
    }
}
