package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field defaults to null, and the timestamps stay as raw strings.
 */
data class SessionStatus(
    @JsonName("id")
    val id: Int? = null,
    @JsonName("name")
    val name: String? = null,
    @JsonName("slug")
    val slug: String? = null,
    @JsonName("created_at")
    val createdAt: String? = null,
    @JsonName("updated_at")
    val updatedAt: String? = null
)
