/*
 * Wraps one page of a JSON list result, with the items in docs alongside the total, limit, page
 * and pages numbers.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * T gives the type of each docs item, and every field may stay null.
 */
data class PagedData<T>(
    @field:SerializedName("total")  @field:Expose var total: Int? = null,
    @field:SerializedName("limit")  @field:Expose  var limit: Int? = null,
    @field:SerializedName("page")   @field:Expose  var page: Int? = null,
    @field:SerializedName("pages")  @field:Expose  var pages: Int? = null,
    @field:SerializedName("docs")   @field:Expose  var docs: List<T>? = null
)
