package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * year, month and date default to 0 rather than null. isBonus has no default, so callers must pass
 * it explicitly, even as null.
 */
data class ClaimRewardRequest (
    @SerialField
    @JsonName("user_id")
    var userId: String? = null,
    @SerialField
    @JsonName("year")
    var year: Int? = 0,
    @SerialField
    @JsonName("month")
    var month: Int? = 0,
    @SerialField
    @JsonName("date")
    var date: Int? = 0,
    @SerialField
    @JsonName("is_bonus")
    var isBonus: Boolean?,
    @SerialField
    @JsonName("rewards")
    var rewards: List<RewardType>? = null
)
