package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * Constructed without arguments, type is null but the three numbers are 0.
 */
data class RewardType(
    @SerialField
    @JsonName("type")
    var type:String?=null,
    @SerialField
    @JsonName("coins")
    var coins:Int?=0,
    @SerialField
    @JsonName("multiplier")
    var multiplier: Int?=0,
    @SerialField
    @JsonName("value")
    var value:Int?=0

)
