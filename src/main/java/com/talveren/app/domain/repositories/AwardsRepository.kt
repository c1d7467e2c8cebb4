/*
 * Declares how coin amounts are read for finishing a lesson, unit or practice, and how offers are
 * listed for a user, course and language pair.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.offer.Offer

interface AwardsRepository {
    fun getCoinsForLessonComplete(): Int
    fun getCoinsForUnitComplete(): Int
    fun getCoinsForPracticeComplete(): Int

    fun getAvailableOffers(userId: String, courseId: String, sourceLanguage: String, targetLanguage: String): List<Offer>?
}
