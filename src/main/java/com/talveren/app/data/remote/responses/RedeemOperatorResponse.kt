/*
 * Maps one operator category from the reply: its _id, category name and nested
 * OperatorItemResponse entries.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * items stays null, not empty, when the key is absent.
 */
data class RedeemOperatorResponse (
    @Expose
    @SerializedName("_id") var id: String? = null,
    @Expose
    @SerializedName("category") var category: String? = null,
    @Expose
    @SerializedName("items") var items: List<OperatorItemResponse>? = null
)
