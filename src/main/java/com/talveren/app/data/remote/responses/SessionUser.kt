package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName

/**
 * No parameter has a default, so callers must pass all thirteen values explicitly, null where
 * absent.
 */
data class SessionUser(
    @JsonName("id")
    val id: Int?,
    @JsonName("uuid")
    val uuid: String?,
    @JsonName("name")
    val name: String?,
    @JsonName("avatar")
    val avatar: String?,
    @JsonName("username")
    val username: String?,
    @JsonName("email")
    val email: String?,
    @JsonName("phone")
    val phone: String?,
    @JsonName("provider")
    val provider: String?,
    @JsonName("provider_id")
    val providerId: String?,
    @JsonName("state")
    val state: Int?,
    @JsonName("created_at")
    val createdAt: String?,
    @JsonName("updated_at")
    val updatedAt: String?,
    @JsonName("pivot")
    val pivot: UserPivot?
)
