package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * isBonus has no default, so every construction must pass it, even as null; numeric fields default
 * to zero, others to null.
 */
data class ClaimRewardResponse(

    @SerialField
    @JsonName("_id")
    var id: String? = null,

    @SerialField
    @JsonName("user_id")
    var userId: String? = null,

    @SerialField
    @JsonName("streak")
    var streak: Int? = 0,

    @SerialField
    @JsonName("date")
    var date: Int? = 0,

    @SerialField
    @JsonName("month")
    var month: Int? = 0,

    @SerialField
    @JsonName("year")
    var year: Int? = 0,

    @SerialField
    @JsonName("timestamp")
    var timestamp: Long? = 0L,

    @SerialField
    @JsonName("rewards")
    var rewards: List<RewardItemResponse>? = null,

    @SerialField
    @JsonName("is_bonus")
    var isBonus: Boolean?

)
