/*
 * Loads the offers for the current user, course and language pair. It reads the course id, both
 * languages and the user id from preferences before asking the awards repository.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class FetchAllOffers @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val awardsRepository: AwardsRepository
) : UseCase<Unit, List<Offer>?>() {
    override fun execute(parameters: Unit): List<Offer>? {
        // Any missing preference returns null, while a null repository answer becomes an empty
        // list, so callers can tell the two cases apart.
        val courseId = preferenceRepository.getCurrentCourseId() ?: return null
        val sourceLanguage= preferenceRepository.getUserSummary()?.sourceLanguage ?: return null
        val targetLanguage= preferenceRepository.getUserSummary()?.targetLanguage ?: return null
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        return awardsRepository.getAvailableOffers(userId=userId, courseId = courseId, sourceLanguage =sourceLanguage, targetLanguage = targetLanguage)?: emptyList()
    }
}
