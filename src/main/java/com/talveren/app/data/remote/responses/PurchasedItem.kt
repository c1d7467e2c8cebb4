/*
 * Mutable purchase details whose Kotlin names differ from their JSON keys: bookingDate maps to
 * date, bookingTime to time and purchaseData to items.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PurchasedItem(
	@Expose
	@SerializedName("date")
	var bookingDate: String?= null,

	@Expose
	@SerializedName("time")
	var bookingTime: String?= null,

	@Expose
	@SerializedName("items")
    var purchaseData: ShopItem?= null
)
