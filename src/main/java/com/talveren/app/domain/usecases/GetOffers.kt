/*
 * Fetches the banner offers for the current user and course, with both ids taken from preferences,
 * and returns them ordered by their order field. A missing id or a null banner list gives null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import com.talveren.app.domain.repositories.OfferRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

class GetOffers @Inject constructor(
    private val offerRepository: OfferRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, List<GetBannerDetailsEntity>?>() {
    /**
     * Sorts in ascending order, so order values 3, 1, 2 come back as 1, 2, 3.
     */
    private fun sortOfferList(list: List<GetBannerDetailsEntity>?): List<GetBannerDetailsEntity>? =
        list?.sortedBy { it.order }
    override fun execute(parameters: Unit2): List<GetBannerDetailsEntity>? {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null
        val offers = offerRepository.getBanners(currentUserId, currentCourseId) ?: return null
        return sortOfferList(offers)
    }
}
