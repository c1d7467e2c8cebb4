/*
 * Gson maps a user record, with provider details and a nested UserPivot from the pivot key, onto
 * these fields.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so code must pass all thirteen, yet each is nullable for keys the
 * JSON omits.
 */
data class SessionUser(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("uuid")
    val uuid: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("provider")
    val provider: String?,
    @SerializedName("provider_id")
    val providerId: String?,
    @SerializedName("state")
    val state: Int?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("pivot")
    val pivot: UserPivot?
)
