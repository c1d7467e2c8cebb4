/*
 * Gson response model for a single entry in Shop.items. Price, discount, coins and duration arrive
 * as strings, while amount is an Int and durationMs is a Long. Every field is nullable.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps those
 * defaults for keys the JSON omits. A missing amount key therefore leaves amount at -1, not 0,
 * while an explicit null still sets it to null.
 */
data class ShopItem(
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("display_text") var display_text: String? = null,
    @Expose @SerializedName("image") var image: String? = null,
    @Expose @SerializedName("click_action") var click_action: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("amount") var amount: Int? = -1,
    @Expose @SerializedName("discount") var discount: String? = null,
    @Expose @SerializedName("currency") var currency: String? = null,
    @Expose @SerializedName("_id") var _id: String? = null,
    @Expose @SerializedName("duration") var duration: String? = null,
    @Expose @SerializedName("coins") var coins: String? = null,
    @Expose @SerializedName("item_title") var title: String? = null,
    @Expose @SerializedName("item_text") var itemText: String? = null,
    @Expose @SerializedName("item_subtitle") var subtitle: String? = null,
    @Expose @SerializedName("item_description") var description: String? = null,
    @Expose @SerializedName("shop_type") var shopType: String? = null,
    @Expose @SerializedName("availability") var availability: Availability? = null,
    @Expose @SerializedName("course_id") var courseId: String? = null,
    @Expose @SerializedName("duration_ms") var durationMs: Long? = null
)
