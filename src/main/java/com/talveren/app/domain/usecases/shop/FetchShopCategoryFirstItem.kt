/*
 * Reads the current course, user id and languages from preferences, loads the requested category's
 * shop items, and copies any matching discount percent from the user's discount offers onto each
 * item. It then returns the first item. For ad-free users it returns the first item whose type is
 * set and is not AD_FREE. A missing preference value or a null category list returns null, while a
 * null offers result only means no discounts are applied.
 */
package com.talveren.app.domain.usecases.shop

import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.offer.OffersCategory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.ShopRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import timber.log.Timber

class FetchShopCategoryFirstItem @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val shopRepository: ShopRepository,
    private val awardsRepository: AwardsRepository,
) : UseCase<ShopItemType, ShopItem?>() {

    override fun execute(parameters: ShopItemType): ShopItem? {
        val userSummary = preferenceRepository.getUserSummary()
        val courseId = preferenceRepository.getCurrentCourseId() ?: return null
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        // A null summary returns here, so userSummary is known to be non-null on the later lines,
        // including the ad-free check.
        val sourceLanguage = userSummary?.sourceLanguage ?: return null
        val targetLanguage = userSummary.targetLanguage ?: return null
        val availableOffers =
            awardsRepository.getAvailableOffers(userId, courseId, sourceLanguage, targetLanguage)
                ?: emptyList()
        val shopData = shopRepository.getCategoryItems(courseId, parameters)?.toMutableList()
            ?: return null
        var offerList: List<OffersCategory> = emptyList()
        // Only DISCOUNT offers with a non-null list count, and each such offer replaces the
        // previous list, so with two of them the second one's categories are used.
        availableOffers.forEach { offer ->
            if (offer.offerType == OfferType.DISCOUNT) {
                offer.offers?.let { offers -> offerList = offers }
            }
            Timber.d("Offer List $offerList")
        }
        val updatedShopList = ArrayList<ShopItem>()
        shopData.forEach { data ->
            val offer = offerList.find { it.shopType == data.shopType }
            val updatedFeatureItem =
                offer?.let { discount -> data.copy(discount = discount.discountPercent.toString()) }
                    ?: data
            updatedShopList.add(updatedFeatureItem)
        }
        if (userSummary.isAdFree) {
            val adFreeShopFilteredList = ArrayList<ShopItem>()
            updatedShopList.forEach { shopItem ->
                val shopItemType = shopItem.shopType
                // Items with a null shopType are dropped here, while the non-ad-free path keeps
                // them.
                if (shopItemType != null && shopItemType != ShopItemType.AD_FREE) {
                    adFreeShopFilteredList.add(shopItem)
                }
            }
            return adFreeShopFilteredList.firstOrNull()
        }
        Timber.d("Shop Data $updatedShopList")
        return updatedShopList.firstOrNull()
    }
}
