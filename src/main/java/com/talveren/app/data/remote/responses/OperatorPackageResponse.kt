/*
 * Gson model for one operator package: a coin count, a value and a currency string.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Absent coins or value keys stay 0, but explicit JSON nulls set them to null.
 */
data class OperatorPackageResponse(
    @Expose @field:SerializedName("coins") var coins: Int? = 0,
    @Expose @field:SerializedName("value") var value: Int? = 0,
    @Expose @field:SerializedName("currency") var currency: String? = null
)
