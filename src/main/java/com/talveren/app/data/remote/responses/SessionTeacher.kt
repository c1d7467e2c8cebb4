package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Timestamps keep the snake_case property names created_at and updated_at, unlike SessionStatus;
 * every field defaults to null.
 */
data class SessionTeacher(
    @JsonName("id")
    val id: Int? = null,
    @JsonName("uuid")
    val uuid: String? = null,
    @JsonName("name")
    val name: String? = null,
    @JsonName("email")
    val email: String? = null,
    @JsonName("phone")
    val phone: String? = null,
    @JsonName("state")
    val state: Int? = null,
    @JsonName("created_at")
    val created_at: String? = null,
    @JsonName("updated_at")
    val updated_at: String? = null,
    @JsonName("profile")
    val profile: TeacherProfile? = null
)
