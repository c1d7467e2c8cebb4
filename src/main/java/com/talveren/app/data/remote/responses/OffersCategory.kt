/*
 * Pairs a shop type with an integer discount inside an offer's list.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Without defaults there is no no-arg constructor, so Gson may leave missing keys null despite the
 * non-null types.
 */
data class OffersCategory(
    @Expose @field:SerializedName("shop_type") val shopType: String,
    @Expose @field:SerializedName("discount") val discount: Int,
)
