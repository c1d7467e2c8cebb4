/*
 * Holds one claimed streak reward as Gson reads it from JSON. It carries the streak count, the day
 * split into date, month and year, a timestamp, the list of reward items and a bonus flag.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * Every field carries Expose, so a Gson instance that excludes unannotated fields still reads and
 * writes all of them. SerializedName maps the JSON keys, so "_id" fills id and "is_bonus" fills
 * isBonus.
 */
data class ClaimRewardResponse(

    @Expose
    @SerializedName("_id")
    var id: String? = null,

    @Expose
    @SerializedName("user_id")
    var userId: String? = null,

    @Expose
    @SerializedName("streak")
    var streak: Int? = 0,

    @Expose
    @SerializedName("date")
    var date: Int? = 0,

    @Expose
    @SerializedName("month")
    var month: Int? = 0,

    @Expose
    @SerializedName("year")
    var year: Int? = 0,

    @Expose
    @SerializedName("timestamp")
    var timestamp: Long? = 0L,

    @Expose
    @SerializedName("rewards")
    var rewards: List<RewardItemResponse>? = null,

    @Expose
    @SerializedName("is_bonus")
    var isBonus: Boolean?

)
