/*
 * Looks up word definitions for the logged-in user, given a key and the language it is in. The
 * language to translate into comes from the stored user summary when the summary holds both
 * languages, and otherwise from the current course. It returns null when no user id is stored, no
 * course id can be resolved or the course is missing.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.DictionaryRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.userSummary
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class LookUpWord @Inject constructor(
    val dictionaryRepository: DictionaryRepository,
    val courseRepository: CourseRepository,
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<LookUpWord.Param, List<WordDefinition>?>() {

    override fun execute(parameters: Param): List<WordDefinition>? {
        val currentUserId = preferenceRepository.currentUserId ?: return null
        val userSummary = preferenceRepository.userSummary
        // Falls back to an empty string when the summary has no course id. The course branch below
        // overwrites it.
        var currentCourseId = userSummary?.currentCourseId ?: ""
        val sourceLanguage = parameters.sourceLanguage
        val targetLanguage: String

        if (userSummary?.sourceLanguage == null || userSummary.targetLanguage == null) {
            // Tries the course id in preferences first, then the loaded user's current course. If
            // neither exists, the result is null.
            currentCourseId = preferenceRepository.currentCourseId
                ?: userRepository.getUser(currentUserId)?.currentCourseId
                ?: return null
            val course = courseRepository.getCourse(currentCourseId) ?: return null
            // Picks whichever course language the key is not in. If the key's language equals the
            // course's target, the lookup goes to the course's source language, and otherwise to
            // its target. A null course language becomes "english".
            targetLanguage = if (sourceLanguage == course.targetLanguage) {
                course.sourceLanguage ?: "english"
            } else {
                course.targetLanguage ?: "english"
            }

        } else {
            // Applies the same rule to the summary's languages, which are both non-null on this
            // branch.
            targetLanguage = if (sourceLanguage == userSummary.targetLanguage) {
                userSummary.sourceLanguage
            } else {
                userSummary.targetLanguage
            }
        }


        return dictionaryRepository.lookup(
            currentUserId,
            currentCourseId,
            sourceLanguage,
            targetLanguage,
            parameters.key
        )
    }

    /**
     * key is passed to the lookup unchanged, and sourceLanguage names the language it is written
     * in.
     */
    data class Param(val key: String, val sourceLanguage: String)

}
