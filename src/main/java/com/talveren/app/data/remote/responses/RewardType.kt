/*
 * Holds a reward parsed by Gson: a type label plus three integer amounts.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * Every parameter has a default, so JSON keys that are missing leave the counts at 0.
 */
data class RewardType(
    @Expose
    @SerializedName("type")
    var type:String?=null,
    @Expose
    @SerializedName("coins")
    var coins:Int?=0,
    @Expose
    @SerializedName("multiplier")
    var multiplier: Int?=0,
    @Expose
    @SerializedName("value")
    var value:Int?=0

)
