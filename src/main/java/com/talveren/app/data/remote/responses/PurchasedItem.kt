package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Fields are var, so an instance can be changed after construction. All of them default to null.
 */
data class PurchasedItem(
	@a_2
	@c_2("date")
	var bookingDate: String?= null,

	@a_2
	@c_2("time")
	var bookingTime: String?= null,

	@a_2
	@c_2("items")
    var purchaseData: ShopItem?= null
)
