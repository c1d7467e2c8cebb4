/*
 * Fetches banner details for a user and course from the remote data source and returns the list,
 * or null, exactly as that source gives it.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import com.talveren.app.domain.repositories.OfferRepository
import datasources.OfferDataSource

class OfferRepositoryImpl(
    private val localDataSource: OfferDataSource,
    private val remoteDataSource: OfferDataSource
) : OfferRepository {

    override fun getBanners(
        userId: String,
        courseId: String,
    ): List<GetBannerDetailsEntity>? {

        return remoteDataSource.getBanners(userId,courseId)
    }
}
