/*
 * Looks up one shop item by id and returns it with the current discount applied, in the same steps
 * as the category fetch. It reads the stored course id, user id and summary languages, then gets
 * offers from awardsRepository and the item from shopRepository. Only the categories of discount
 * offers are searched, and the first one with the item's shopType sets the discount. For ad-free
 * users the result is null when the item is the ad-free one or has no type.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.offer.OffersCategory
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.ShopRepository
import javax.inject.Inject
import timber.log.Timber

class FetchShopDetails @Inject constructor(private val preferenceRepository: PreferenceRepository,private val shopRepository: ShopRepository, private val awardsRepository: AwardsRepository
) : UseCase<FetchShopDetails.Param, ShopItem?>() {
    override fun execute(parameters: Param): ShopItem? {
        val userSummaryData = preferenceRepository.getUserSummary()

        val id = preferenceRepository.getCurrentCourseId() ?: return null
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        userSummaryData?.sourceLanguage?:return null
        userSummaryData?.targetLanguage?:return null

        val  offers = awardsRepository.getAvailableOffers(userId,courseId = id, userSummaryData.sourceLanguage, userSummaryData.targetLanguage)?: listOf()

        val shopItem = shopRepository.getShopDetails(parameters.id) ?: return null
        // Starts as the unchanged item, so with no matching category it is returned without a
        // discount.
        var newShopItem: ShopItem? = shopItem
        var offersList =  listOf<OffersCategory>()

        // The last discount offer with categories wins
        offers.forEach { item ->
            if (item.offerType == OfferType.DISCOUNT){
                item.offers?.let { offersList = it }
            }
            Timber.d("Offer List $offersList")
        }

        val offer = offersList.find { it.shopType ==  shopItem.shopType}
        Timber.d("Offer List $offer")
        // The list only ever holds the one discounted copy, so lastOrNull below yields that copy.
        val newShopList = ArrayList<ShopItem>()
        if (offer!=null){
            newShopList.add(shopItem.copy(discount = "${offer.discountPercent}"))
            newShopItem = newShopList.lastOrNull()
            Timber.d("Offer List $newShopItem")
        }

        // Ad-free users are not offered the ad-free item
        if (userSummaryData.isAdFree == true){
            // Example: an AD_FREE item, discounted or not, yields null here, while any item with
            // another type is returned.
            if (newShopItem?.shopType != null && newShopItem?.shopType!=ShopItemType.AD_FREE){
            return newShopItem
        }else{
            return null
        }
        }else{
            Timber.d("Shop Data  $newShopItem")
            return newShopItem
        }
    }

    data class Param(val id: String)

}
