/*
 * Carries a paged chat-item result parsed from JSON: the docs list with its total, limit, page and
 * page-count numbers.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key totalPages fills pages, and absent keys leave fields null.
 */
data class GetChatItemResponse(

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
    var docs: List<ChatItem>? = null

)
