/*
 * Switches the current user to the course named by the parameter. It loads the stored user,
 * fetches the course, and lets UserProgress build the updated user for that course. It then saves
 * the locale derived from the course's source language. Null is returned when no user id is stored
 * or the user cannot be loaded.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.presentation.common.languageNameToShortCode
import javax.inject.Inject

class ChangeUserCourse @Inject constructor(
    private val progressController: UserProgress,
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository
) : UseCase<String, User?>() {

    override fun execute(parameters: String): User? {

        val userId = preferenceRepository.getCurrentUserId() ?: return null

        val user =
            userRepository.getUser(userId = userId)
                ?: return null

        // A null course is not handled gracefully: the !! in the next call throws, so the locale
        // is never saved.
        val course = courseRepository.getCourse(parameters)

        val updatedUser = progressController.initCourseProgress(
            user = user, course = course!!
        )

        // Runs only after initCourseProgress returns, and a null sourceLanguage is converted from
        // an empty string.
        preferenceRepository.saveLocaleLang(
            course.sourceLanguage.orEmpty().languageNameToShortCode()
        )

        // The user returned by initCourseProgress is passed back unchanged.
        return updatedUser
    }
}
