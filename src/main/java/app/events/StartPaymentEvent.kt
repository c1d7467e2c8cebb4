/*
 * Pairs a shop item with the Boolean isFree, compared field by field.
 */
package app.events

import com.talveren.app.presentation.model.shopdata.ShopItemPresentation

data class StartPaymentEvent(
    val shopItem: ShopItemPresentation,
    val isFree: Boolean
)
