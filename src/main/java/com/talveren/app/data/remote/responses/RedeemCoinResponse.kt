/*
 * Holds the JSON reply to a coin redemption, with Gson mapping each snake_case key such as
 * deducted_amount to a nullable property.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also makes a no-arg constructor; a key missing from the
 * reply then stays null, or 0.0 for the two balance fields.
 */
data class RedeemCoinResponse(
    @Expose
    @SerializedName("error")var error: String? = null,
    @Expose
    @SerializedName("order")var order: String? = null,
    @Expose
    @SerializedName("sid")var sid: String? = null,
    @Expose
    @SerializedName("operator")var operator: String? = null,
    @Expose
    @SerializedName("amount")var amount: String? = null,
    @Expose
    @SerializedName("type")var type: String? = null,
    @Expose
    @SerializedName("rechargetype")var rechargetype: String? = null,
    @Expose
    @SerializedName("txnid")var txnid: String? = null,
    @Expose
    @SerializedName("status")var status: String? = null,
    @Expose
    @SerializedName("deducted_amount")var deductedAmount: Double? = 0.0,
    @Expose
    @SerializedName("remaining_balance")var remainingBalance: Double? = 0.0
)
