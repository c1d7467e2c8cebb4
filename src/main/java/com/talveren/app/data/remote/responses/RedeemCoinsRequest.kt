/*
 * Carries the body of a coin redemption request, which Gson writes under snake_case keys such as
 * operator_id.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The numeric fields default to 0, not null, so one left unset is still written as 0 rather than
 * dropped.
 */
data class RedeemCoinsRequest(
    @Expose
    @SerializedName("category")var category: String? = null,
    @Expose
    @SerializedName("number")var number: Long? = 0,
    @Expose
    @SerializedName("operator_id")var operatorId: Int? = 0,
    @Expose
    @SerializedName("value")var value: Int? = 0,
    @Expose
    @SerializedName("user_id")var userId: String? = null,
    @Expose
    @SerializedName("coins")var coins: Int? = 0

)
