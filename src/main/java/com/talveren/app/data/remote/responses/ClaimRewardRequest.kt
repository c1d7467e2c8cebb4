/*
 * Requests a reward claim for one user on a day given as separate year, month and date numbers,
 * along with the claimed RewardType list.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * Because isBonus has no default, every caller must pass it, even if only as null.
 */
data class ClaimRewardRequest (
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("year")
    var year: Int? = 0,
    @Expose
    @SerializedName("month")
    var month: Int? = 0,
    @Expose
    @SerializedName("date")
    var date: Int? = 0,
    @Expose
    @SerializedName("is_bonus")
    var isBonus: Boolean?,
    @Expose
    @SerializedName("rewards")
    var rewards: List<RewardType>? = null
)
