/*
 * Holds one reward entry parsed from JSON: a type string plus numeric multiplier, validTill, coins
 * and value fields.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-arg constructor. A missing numeric key
 * then reads as 0, while an explicit JSON null still gives null.
 */
data class RewardItemResponse(
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("multiplier")
    var multiplier: Int? = 0,
    @Expose
    @SerializedName("valid_till")
    var validTill: Long? = 0,
    @Expose
    @SerializedName("coins")
    var coins: Int? = 0,
    @Expose
    @SerializedName("value")
    var value: Int? = 0,
)
