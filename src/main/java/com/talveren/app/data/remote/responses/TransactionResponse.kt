/*
 * Maps one page of a paged server list: counts, page position and that page's docs entries.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The key "totalPages" fills pages, not a property named totalPages.
 */
data class TransactionResponse(
    @Expose
    @SerializedName("total")
    var total: Int? = null,
    @Expose
    @SerializedName("limit")
    var limit: Int? = null,
    @Expose
    @SerializedName("page")
    var page: Int? = null,
    @Expose
    @SerializedName("totalPages")
    var pages: Int? = null,
    @Expose
    @SerializedName("docs")
    val docs: List<Docs>? = null
)
