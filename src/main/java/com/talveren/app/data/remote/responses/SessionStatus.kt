/*
 * Gson maps a status record onto these fields, keeping created_at and updated_at as raw strings.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * Keys that are absent stay null.
 */
data class SessionStatus(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null
)
