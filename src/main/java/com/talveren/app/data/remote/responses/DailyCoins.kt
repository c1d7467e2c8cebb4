/*
 * Pairs a required coin count with a required timestamp, both mapped from JSON by Gson.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DailyCoins(
    @Expose
    @SerializedName("timestamp")
    val timeStamp: Long,
    @Expose
    @SerializedName("coins")
    val coins: Int,
)
