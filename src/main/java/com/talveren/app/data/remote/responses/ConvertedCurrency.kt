package com.talveren.app.data.remote.responses

import j8.a_2
import j8.c_2

/**
 * amount defaults to 0.0 rather than null, yet still accepts an explicit null.
 */
data class ConvertedCurrency(
    @field:a_2 @field:c_2("currency") val currency: String? = null,
    @field:a_2 @field:c_2("amount") val amount: Double? = 0.0,
)
