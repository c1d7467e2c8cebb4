package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * Only type is non-null and has no default, so every construction must supply it.
 */
data class Session(
    @SerialField
    @JsonName("is_default")
    var isDefault:Boolean?=null,
    @SerialField
    @JsonName("_id")
    var id:String?=null,
    @SerialField
    @JsonName("type")
    var type:String,
    @SerialField
    @JsonName("items")
    val items:List<ShopItem>?=null

)
