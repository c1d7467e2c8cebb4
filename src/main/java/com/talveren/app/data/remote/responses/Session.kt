/*
 * Gson maps a session, including its ShopItem list, onto these fields.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * Only type lacks a default, so Kotlin code must always pass it.
 */
data class Session(
    @Expose
    @SerializedName("is_default")
    var isDefault:Boolean?=null,
    @Expose
    @SerializedName("_id")
    var id:String?=null,
    @Expose
    @SerializedName("type")
    var type:String,
    @Expose
    @SerializedName("items")
    val items:List<ShopItem>?=null

)
