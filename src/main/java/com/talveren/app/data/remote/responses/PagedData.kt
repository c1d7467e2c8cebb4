package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field, docs included, defaults to null, so callers must handle missing paging values.
 */
data class PagedData<T>(
    @field:c_2("total")  @field:a_2 var total: Int? = null,
    @field:c_2("limit")  @field:a_2  var limit: Int? = null,
    @field:c_2("page")   @field:a_2  var page: Int? = null,
    @field:c_2("pages")  @field:a_2  var pages: Int? = null,
    @field:c_2("docs")   @field:a_2  var docs: List<T>? = null
)
