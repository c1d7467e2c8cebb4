/*
 * Fetches community suggestion strings for the stored user, course and language pair, and logs the
 * result at debug level when it is not null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.userSummary

import kotlin.Unit as Unit2

import javax.inject.Inject

import timber.log.Timber

class FetchCommunitySuggestionList @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, List<String>?>() {

    override fun execute(parameters: Unit2): List<String>? {
        val userId = preferenceRepository.currentUserId
        // Only the course id gets a fallback, an empty string; a null user id or language is
        // passed to the repository as is.
        val courseId = preferenceRepository.currentCourseId ?: ""
        val sourceLang = preferenceRepository.userSummary?.sourceLanguage
        val targetLang = preferenceRepository.userSummary?.targetLanguage
        return communityRepository.getSuggestionList(courseId,userId,sourceLang,targetLang)?.also {
            Timber.d("Suggestion LIst $it")
        }
    }

}
