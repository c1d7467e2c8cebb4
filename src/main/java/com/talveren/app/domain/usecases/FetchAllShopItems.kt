/*
 * Builds the shop listing for the stored course and language pair. It reads the user, course and
 * languages from preferences, fetches the available offers and the shop list, then stamps the
 * discount percent from a DISCOUNT offer onto every item of each matching shop. A missing course
 * id, language or user id, or a null shop response, ends the call with null, while a null offer
 * list is treated as empty. Ad-free users get the list without the ad-free shop.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.offer.OffersCategory
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.userSummary
import com.talveren.app.domain.repositories.ShopRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

class FetchAllShopItems @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val shopRepository: ShopRepository,
    private val awardsRepository: AwardsRepository
) : UseCase<Unit2, List<Shop>?>() {

    override fun execute(parameters: Unit2): List<Shop>? {

        val userSummary = preferenceRepository.userSummary
        val courseId = preferenceRepository.currentCourseId ?: return null
        val sourceLanguage = preferenceRepository.userSummary?.sourceLanguage ?: return null
        val targetLanguage = preferenceRepository.userSummary?.targetLanguage ?: return null
        val userId = preferenceRepository.currentUserId ?: return null
        val offers =
            awardsRepository.getAvailableOffers(userId, courseId, sourceLanguage, targetLanguage)
                ?: listOf()
        val response = shopRepository
            .getAllShop(courseId, sourceLanguage, targetLanguage)?.toMutableList() ?: return null

        // Only one discount category list is kept: if several DISCOUNT offers carry a non-null
        // list, the last one visited wins.
        var discountList = listOf<OffersCategory>()
        offers.forEach {
            (it).apply {
                if (offerType == OfferType.DISCOUNT) {
                    this.offers?.let {
                        discountList = it
                    }
                }
            }
        }
        response.forEach { shop ->
            val discountInfo = discountList.firstOrNull { it.shopType == shop.shopType }
            val items = shop.items
            if(discountInfo != null && items != null){
                // For example, a matching category with discountPercent 15 gives every item of
                // that shop the discount "15"; shops with null items are left unchanged.
                val discountedItems = items.map { item ->
                    item.copy(discount = discountInfo.discountPercent.toString())
                }
                response[response.indexOf(shop)] = shop.copy(items = discountedItems)
            }
        }

        return if (userSummary?.isAdFree == true) {
            // Shops with a null shopType are dropped here as well, not only the ad-free one.
            response.filter { it.shopType != null && it.shopType != ShopItemType.AD_FREE }
        } else {
            response
        }
    }

}
