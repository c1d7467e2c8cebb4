/*
 * Declares one read of banner details for a user and course; the list may be null.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity

interface OfferRepository {
    fun getBanners(userId: String, courseId: String): List<GetBannerDetailsEntity>?
}
