package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every paging field and docs may be null, including total and lastPage.
 */
data class ClassesPage<T>(
    @a_2 @c_2("total") var total: Int? = null,
    @a_2 @c_2("per_page") var limit: Int? = null,
    @a_2 @c_2("page") var page: Int? = null,
    @a_2 @c_2("last_page") var lastPage: Int? = null,
    @a_2 @c_2("data") var docs: List<T>? = null
)
