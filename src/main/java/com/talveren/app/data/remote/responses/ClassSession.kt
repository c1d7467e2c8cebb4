/*
 * Holds one class session decoded by Gson from a JSON object, with each property bound to its JSON
 * key through SerializedName and nested lists of SessionTeacher and SessionUser entries.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key absent from the JSON leaves that
 * property null.
 */
data class ClassSession(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("lessons") val lessons: Int? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("call_type") val call_type: String? = null,
    @SerializedName("start_date") val start_date: String? = null,
    @SerializedName("start_date_timestamp") val start_date_timestamp: Long? = null,
    @SerializedName("source_language") val source_language: String? = null,
    @SerializedName("target_language") val target_language: String? = null,
    @SerializedName("created_by") val createdBy: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("teachers") val teachers: List<SessionTeacher>? = null,
    @SerializedName("users") val users: List<SessionUser>? = null
)
