package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * amount defaults to 0.0 rather than null, yet still accepts an explicit null.
 */
data class ConvertedCurrency(
    @field:a_2 @field:c_2("currency") val currency: String? = null,
    @field:a_2 @field:c_2("amount") val amount: Double? = 0.0,
)
