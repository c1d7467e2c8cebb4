/*
 * Pairs a shop item type with an integer discount percent, as listed in Offer.offers.
 */
package com.talveren.app.domain.entities.offer

import com.talveren.app.domain.entities.shop.ShopItemType

data class OffersCategory(
    val shopType: ShopItemType,
    val discountPercent: Int
)
