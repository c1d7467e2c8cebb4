/*
 * Holds a currency code and an amount read from the JSON keys "currency" and "amount".
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Without an amount, the value defaults to 0.0 rather than null.
 */
data class ConvertedCurrency(
    @field:Expose @field:SerializedName("currency") val currency: String? = null,
    @field:Expose @field:SerializedName("amount") val amount: Double? = 0.0,
)
