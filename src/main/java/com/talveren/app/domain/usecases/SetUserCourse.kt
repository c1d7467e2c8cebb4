/*
 * Switches the current user to a course: it looks up the user and course, has UserProgress set up
 * progress for that course, saves a UI locale taken from the course's source language, and can log
 * an analytics event. The User returned is the one initCourseProgress gives back.
 */
package com.talveren.app.domain.usecases

import analytics.AnalyticsTracker
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.presentation.common.languageNameToShortCode
import javax.inject.Inject

class SetUserCourse @Inject constructor (private val progressController: UserProgress,
                                         private val preferenceRepository: PreferenceRepository,
                                         private val userRepository: UserRepository,
                                         private val courseRepository: CourseRepository,
                                         private val analyticsTracker: AnalyticsTracker): UseCase<SetUserCourse.Param, User?>() {

    /**
     * logEvent defaults to false, so callers must opt in to the course_selected analytics event.
     */
    data class Param(val courseId: String,
                     val logEvent: Boolean = false)

    private fun logCourseSelected(course: Course) {
        val params = hashMapOf<String, Any?>().apply {
            put("courseId", course.id)
            put("type", course.type)
            put("categories", course.categories.toString())
            put("summary", "${course.sourceLanguage} to ${course.targetLanguage} ${course.displayText}")
            put("lang_pair","${course.sourceLanguage} to ${course.targetLanguage}")
        }

        analyticsTracker.logEvent("course_selected", params)
    }


    override fun execute(parameters: Param): User? {

        // Each lookup returns null early, so no progress is set and no locale is saved unless all
        // three succeed.
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        val user = userRepository.getUser(userId) ?: return null
        val course = courseRepository.getCourse(parameters.courseId) ?: return null

        val updatedUser = progressController.initCourseProgress(user, course)

        // A null source language becomes an empty string before conversion to a short code.
        val uiLang = (course.sourceLanguage?:"").languageNameToShortCode()
        preferenceRepository.saveLocaleLang(uiLang)

        // The event is logged only after progress and locale are handled, so it is not logged when
        // a lookup failed.
        if (parameters.logEvent) {
            logCourseSelected(course)
        }

        return updatedUser

    }
}
