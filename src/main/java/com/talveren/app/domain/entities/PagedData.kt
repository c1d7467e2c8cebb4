/*
 * One page of results with paging counts; all fields are nullable.
 */
package com.talveren.app.domain.entities

data class PagedData<T>(
    val total: Int? = null,
    val limit: Int? = null,
    val page: Int? = null,
    val totalPages: Int? = null,
    val data: List<T>? = null
)
