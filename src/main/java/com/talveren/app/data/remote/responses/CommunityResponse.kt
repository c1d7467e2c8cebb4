/*
 * Wraps one page of community posts with the paging counts sent alongside it.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "totalPages" key fills pages, and the posts themselves arrive in docs; any missing key
 * leaves null.
 */
data class CommunityResponse(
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
    var docs: List<CommunityPostResponse>? = null
)
