/*
 * Wraps one page of a paged JSON list, decoding the item array into docs with item type T chosen
 * by the caller.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClassesPage<T>(
    @Expose @SerializedName("total") var total: Int? = null,
    @Expose @SerializedName("per_page") var limit: Int? = null,
    @Expose @SerializedName("page") var page: Int? = null,
    @Expose @SerializedName("last_page") var lastPage: Int? = null,
    @Expose @SerializedName("data") var docs: List<T>? = null
)
