/*
 * Creates a new user from a legacy user record and, when the record's stored course pair matches a
 * known course, starts progress in that course. execute first creates the user through the user
 * repository. If that succeeds, it splits the pair id into source and target languages and
 * searches the course list for that exact pair. When a course matches, execute returns the result
 * of starting progress, and the source language is saved as the locale only if that result is
 * non-null. With no match, no course list or no pair id, the created user (or null) is returned.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.presentation.common.languageNameToShortCode

import javax.inject.Inject

class MigrateOldUser @Inject constructor(private val userRepository: UserRepository,
                                         private val preferenceRepository: PreferenceRepository,
                                         private val courseRepository: CourseRepository,
                                         private val progressController: UserProgress)
    : UseCase<OldUser, User?>() {
    override fun execute(parameters: OldUser): User? {
        val user =  userRepository
                .createUser(User(
                        name = parameters.name,
                        email = parameters.emailId,
                        phone = parameters.phoneNumber,
                        facebookId = parameters.facebookId,
                        googleId = parameters.googleId,
                        imageUrl = parameters.profilePic,
                        isAdFree = parameters.isAdFree ?: false,
                        hasRated = parameters.hasRated ?: false,
                        contactDetails = null,
                        isBlocked = false))
        if (user!=null) {

            if (parameters.currentCourseLangPairId?.contains("2", true) == true) {
                // The pair id holds the source language before the "2" and the target language after it
                val index = parameters.currentCourseLangPairId.indexOf("2")
                // The split uses the first "2" only, so "abc2xyz" gives source "abc" and target
                // "xyz", and any later "2" stays in the target.
                val sourceLang = parameters.currentCourseLangPairId.substring(0, index)
                val targetLang = parameters.currentCourseLangPairId.substring(index+1)

                // The return inside let leaves execute directly, so once a course matches, a null
                // from initCourseProgress makes execute return null rather than the created user.
                courseRepository.getCourses()?.find{ it.sourceLanguage == sourceLang && it.targetLanguage == targetLang}?.let {course->
                    return progressController.initCourseProgress(user, course)?.also {
                        preferenceRepository.saveLocaleLang(sourceLang.languageNameToShortCode())
                    }
                }
            }
        }
        return user
    }

}
