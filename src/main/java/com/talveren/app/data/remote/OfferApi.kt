/*
 * Fetches the banners for a user and a course through Api and maps them with DataMapper.
 */
package com.talveren.app.data.remote

import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import datasources.OfferDataSource
import mapper.DataMapper
import javax.inject.Inject

/** Home banners (`v1/banners`). */
class OfferApi @Inject constructor(private val api: Api, private val mapper: DataMapper) : OfferDataSource {

    /**
     * Api takes courseId before userId, the reverse of this method's order. The result is null on
     * a failed call.
     */
    override fun getBanners(userId: String, courseId: String): List<GetBannerDetailsEntity>? =
        api.getBanners(courseId, userId).data()?.let(mapper::toBannerDetailsEntities)
}
