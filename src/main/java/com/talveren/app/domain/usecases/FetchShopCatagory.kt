/*
 * Looks up the shop category for the given session type within the stored current course.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.shop.SessionType
import com.talveren.app.domain.entities.shop.ShopCatagory
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.ShopRepository

import javax.inject.Inject

class FetchShopCatagory @Inject constructor(
    private val shopRepository: ShopRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<SessionType, ShopCatagory?>() {
    override fun execute(parameters: SessionType): ShopCatagory? {
        // Without a stored course id the repository is not called and the result is null;
        // otherwise the repository's result, null included, is returned.
        val courseId = preferenceRepository.currentCourseId ?: return null
        return shopRepository.getShopCatagory(parameters,courseId)
    }
}
