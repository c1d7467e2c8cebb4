/*
 * Describes one purchasable item through many optional fields; all but amount and durationMs may
 * be null.
 */
package com.talveren.app.domain.entities.shop

data class ShopItem(

    val name: String?,
    val displayText: String?,
    val image: String?,
    val clickAction:String?,
	val price: String?,
	val amount : Int,
	 val discount: String?,
	val currency: String?,
	val id: String?,
	val duration: String?,
	val coins: String?,
	val title: String?,
	val itemText: String?,
	val subtitle: String?,
	val description: String?,
    val shopType: ShopItemType?,
    val availability: Availability?,
	val courseId: String?,
	val durationMs: Long
) {
}
