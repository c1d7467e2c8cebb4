/*
 * Implements AwardsRepository by passing offer lookups to an OfferRepository2 data source and
 * returning fixed coin rewards.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.offer.Offer
import com.talveren.app.domain.repositories.AwardsRepository
import datasources.OfferRepository2

class AwardsRepositoryImpl(private val awardsDataSource: OfferRepository2): AwardsRepository {
    override fun getAvailableOffers(
            userId: String,
            courseId: String,
            sourceLanguage: String,
            targetLanguage: String
    ): List<Offer>? {
        // The four arguments go through in the same order, and a null list from the source comes
        // back as null.
        return awardsDataSource.getAvailableOffers(userId,courseId,sourceLanguage,targetLanguage)
    }

    /**
     * The rewards are constants in code, not fetched: 5 coins per lesson, 10 per unit and 2 per
     * practice.
     */
    override fun getCoinsForLessonComplete(): Int {
        return 5
    }
    override fun getCoinsForUnitComplete(): Int {
        return 10
    }
    override fun getCoinsForPracticeComplete(): Int {
        return 2
    }
}
