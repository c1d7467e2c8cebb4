/*
 * Holds one calendar day entry that Gson reads from the keys day, is_claimed, is_current, is_bonus
 * and rewards.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only day and rewards have defaults (0 and null), so the three Boolean flags must be passed when
 * building this in Kotlin.
 */
data class CalenderItems(
    @Expose
    @SerializedName("day")
    var day: Int=0,
    @Expose
    @SerializedName("is_claimed")
    var isClaimed: Boolean,
    @Expose
    @SerializedName("is_current")
    var isCurrent: Boolean,
    @Expose
    @SerializedName("is_bonus")
    var isBonus: Boolean,
    @Expose
    @SerializedName("rewards")
    var rewards: List<RewardType>? = null,

    )
