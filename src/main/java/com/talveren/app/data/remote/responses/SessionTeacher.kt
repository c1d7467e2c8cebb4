/*
 * Gson maps a teacher record, with its nested TeacherProfile, onto these fields; timestamps stay
 * raw strings.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * Defaults are null, so omitted keys stay null; created_at and updated_at keep the JSON's
 * snake_case names.
 */
data class SessionTeacher(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("state")
    val state: Int? = null,
    @SerializedName("created_at")
    val created_at: String? = null,
    @SerializedName("updated_at")
    val updated_at: String? = null,
    @SerializedName("profile")
    val profile: TeacherProfile? = null
)
