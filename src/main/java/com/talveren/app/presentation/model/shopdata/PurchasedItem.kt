package com.talveren.app.presentation.model.shopdata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What was bought: the booked date and time (null for items without a slot) and the shop item.
 */
@Parcelize
data class PurchasedItem(
    val bookingDate: String?,
    val bookingTime: String?,
    val shopItem: ShopItemPresentation?,
) : Parcelable {
    /** PaymentActivity reads the item under the domain's name. */
    val purchaseData get() = shopItem
}
