/*
 * Gson response model for a shop entry with display fields, a type, a click action and a slug. Its
 * items list holds ShopItem objects that are decoded from the nested items array.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike every other field, verifiedUserId has no default value, so Kotlin code that constructs a
 * Shop must always pass it explicitly.
 */
data class Shop(
    @Expose @SerializedName("display_text") var displayText: String? = null,
    @Expose @SerializedName("image") var image: String? = null,
    @Expose @SerializedName("_id") var id: String? = null,
    @Expose @SerializedName("type") var type: String? = null,
    @Expose @SerializedName("click_action") var clickAction: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("slug") var slug: String? = null,
    @Expose @SerializedName("shop_type") var shopType: String? = null,
    @Expose @SerializedName("items") val items: List<ShopItem>? = null,
    @Expose @SerializedName("verified_user_id") val verifiedUserId: String?
)
