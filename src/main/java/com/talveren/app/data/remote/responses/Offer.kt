/*
 * Gson response model for one offer: it maps snake_case JSON keys onto nullable Kotlin properties
 * and nests a list of per-shop-type discounts.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists and any key missing from the JSON
 * stays null.
 */
data class Offer(
    @Expose
    @field:SerializedName("_id")
    var id : String? = null,
    @Expose
    @field:SerializedName("type")
    var offerType: String? = null,
    @Expose
    @field:SerializedName("is_active")
    var isActive : Boolean? = null,
    @Expose
    @field:SerializedName("valid_till")
    var validTill : Long? = null,
    @Expose
    @field:SerializedName("offers")
    var offers : List<OffersCategory>? = null,
    @Expose
    @field:SerializedName("multiplier")
    var multiplier: Int? = null,
    @Expose
    @field:SerializedName("banner_image")
    var bannerImage: String? = null
)
