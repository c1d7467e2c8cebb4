/*
 * Finds the bonus multiplier for the current user and course from the available offers. Every exit
 * returns either 1 or a multiplier above 1, so callers always get at least 1.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class GetBonusMultiplier @Inject constructor(
    val awardsRepository: AwardsRepository,
    val preferenceRepository: PreferenceRepository
) : UseCase<Unit, Int>() {

    override fun execute(parameters: Unit): Int {
        val userSummary = preferenceRepository.getUserSummary()
        // A missing summary sends empty language strings instead of skipping the lookup.
        val sourceLanguage = userSummary?.sourceLanguage ?: ""
        val targetLanguage = userSummary?.targetLanguage ?: ""
        val userId = preferenceRepository.getCurrentUserId() ?: return 1
        val courseId = preferenceRepository.getCurrentCourseId() ?: return 1
        val availableOffers = awardsRepository.getAvailableOffers(
            userId,
            courseId,
            sourceLanguage,
            targetLanguage
        ) ?: return 1
        // Only the first BONUS offer counts. A multiplier of 3 gives 3, while null, 0 or 1 give 1.
        // Later BONUS offers are never read.
        for (offer in availableOffers) {
            if (offer.offerType == OfferType.BONUS) {
                val multiplier = offer.multiplier ?: 1
                if (multiplier <= 1) {
                    return 1
                }
                return multiplier
            }
        }
        return 1
    }
}
