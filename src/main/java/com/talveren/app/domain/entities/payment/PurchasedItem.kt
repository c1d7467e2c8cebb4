/*
 * Pairs an optional booking date and time with the purchased ShopItem.
 */
package com.talveren.app.domain.entities.payment

import com.talveren.app.domain.entities.shop.ShopItem

data class PurchasedItem(
    val bookingDate: String?,
    val bookingTime: String?,
    val purchaseData: ShopItem?,
)
