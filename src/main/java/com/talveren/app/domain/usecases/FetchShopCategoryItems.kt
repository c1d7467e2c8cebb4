/*
 * Builds the shop list for one item type in the current course, applies discounts from the user's
 * offers and, for ad-free users, leaves out the ad-free item. execute reads the course id, user id
 * and user summary from preferenceRepository. It then asks awardsRepository for offers and
 * shopRepository for the items, and keeps the categories of the discount offers. Each item that
 * matches a category gets that category's percent, and the list is filtered last. A missing id,
 * summary, language or item list makes the result null.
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

class FetchShopCategoryItems @Inject constructor(private val preferenceRepository: PreferenceRepository,private val shopRepository: ShopRepository, private val awardsRepository: AwardsRepository
) : UseCase<FetchShopCategoryItems.Param, List<ShopItem>?>() {
    override fun execute(parameters: Param): List<ShopItem>? {
        val userSummaryData = preferenceRepository.getUserSummary()

        val id = preferenceRepository.getCurrentCourseId() ?: return null
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        // These two checks only end the call with null when the summary or either language is
        // missing; the languages are read again in the next call.
        userSummaryData?.sourceLanguage?:return null
        userSummaryData?.targetLanguage?:return null

        // A null offer response becomes an empty list, so the items come back without discounts
        // instead of the call failing.
        val  offers = awardsRepository.getAvailableOffers(userId,courseId = id, userSummaryData.sourceLanguage, userSummaryData.targetLanguage)?: listOf()
        val shopItemList= shopRepository.getCategoryItems(id, parameters.shopItemType)?.toMutableList() ?: return null


        var offersList =  listOf<OffersCategory>()

        // The last discount offer with categories wins
        offers.forEach { item ->
            if (item.offerType == OfferType.DISCOUNT){
                item.offers?.let { offersList = it }
            }
            Timber.d("Offer List $offersList")
        }

        val newShopList = ArrayList<ShopItem>()

        // Apply the discount of the matching offer category to each item
        for (item in shopItemList){
            // The first category whose shopType equals the item's is used; items with no match are
            // kept unchanged.
            val offer = offersList.find { it.shopType ==  item.shopType}
            if (offer!=null){
                // the discount is stored as text, so an offer of 20 becomes "20".
                val newItem = item.copy(discount = "${offer.discountPercent}")
                newShopList.add(newItem)
            }else{
                newShopList.add(item)
            }
        }
        // Ad-free users are not offered the ad-free item
        if (userSummaryData.isAdFree == true){
            val newArrayList  = ArrayList<ShopItem>()
            for (items in newShopList){
                // Items with a null shopType are dropped here too, but they are kept for users who
                // are not ad-free.
                if(items.shopType != null && items.shopType!= ShopItemType.AD_FREE){
                    newArrayList.add(items)
                }
            }
            return newArrayList
        }else{
            Timber.d("Shop Data $newShopList")
            return newShopList
        }

    }

    data class Param(val shopItemType: ShopItemType)

}
