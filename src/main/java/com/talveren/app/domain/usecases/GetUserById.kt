/*
 * Loads a user's profile by id from the user repository and returns it, or null when the
 * repository has no such profile. For a profile whose current course has a stored course state
 * without a target language, it also fetches that course and builds a course state from the
 * course's own fields.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.CourseState
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import timber.log.Timber
import javax.inject.Inject

class GetUserById @Inject constructor(
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<String, User?>() {

    override fun execute(parameters: String): User? {
        val user = userRepository.getUserProfile(parameters) ?: return null


        // Each early return here hands back the profile as loaded: when there is no current
        // course, no stored state for it, or a state that already names a target language.
        val currentCourseId = user.currentCourseId ?: return user
        val courseState = user.courseStates?.find { it.courseId == currentCourseId } ?: return user

        if (courseState.targetLanguage != null)
            return user

        // The course is fetched only for a state that lacks a target language. A course the
        // repository cannot find also returns the profile as loaded.
        val course =
            courseRepository.getCourse(currentCourseId)

        if (course == null) {
            return user
        }

        val newCourseState = course.let {
            CourseState(
                it.id,
                it.name,
                it.targetLanguage,
                it.sourceLanguage
            )
        }

        val newCourseStates = user.courseStates
            .filter { it.courseId != course.id }
            .toMutableList()
        newCourseStates.add(newCourseState)

        Timber.d("Updating user for compatibility")

        return user
    }

}
