/*
 * Picks the shortest call-session shop item for the current course. It reads the course id and the
 * user summary's languages from preferences, then fetches every shop for that course and language
 * pair and scans them for call-session shops. With no course id it skips the fetch and returns
 * null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.ShopRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

import timber.log.Timber

class GetFreeSessionForReward @Inject constructor(
        private val preferenceRepository: PreferenceRepository,
        private val shopRepository: ShopRepository
) : UseCase<Unit2, ShopItem?>() {
    override fun execute(parameters: Unit2): ShopItem? {
        val currentCourseId = preferenceRepository.getCurrentCourseId()
        // A missing user summary gives empty language strings rather than stopping the lookup.
        val sourceLanguage = preferenceRepository.getUserSummary()?.sourceLanguage ?: ""
        val targetLanguage = preferenceRepository.getUserSummary()?.targetLanguage ?: ""

        var item: ShopItem? = null
        if (currentCourseId != null) {
            // A null shop list returns null at once, while an empty list falls through and returns
            // the still-null item.
            shopRepository.getAllShop(currentCourseId, sourceLanguage, targetLanguage)?.let {
                it.forEach { shop ->
                    Timber.d(shop.toString())
                    if (shop.shopType == ShopItemType.CALL_SESSION) {
                        // shortest call session offered by this shop
                        shop.items?.let {
                            // Each call-session shop overwrites item, so the last one with a
                            // non-null item list decides. For example, shops holding durations
                            // [30, 15] and then [60] yield the 60 item.
                            item = it.sortedBy { item -> item.duration }.firstOrNull()
                        }
                    }
                }
            } ?: return null
            Timber.d("item : $item")
        }
        return item
    }
}
