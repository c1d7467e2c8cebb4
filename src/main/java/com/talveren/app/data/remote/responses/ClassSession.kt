package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so an object built with no arguments is valid;
 * callers must null-check each one, including the teacher and user lists.
 */
data class ClassSession(
    @c_2("id") val id: Int? = null,
    @c_2("uuid") val uuid: String? = null,
    @c_2("lessons") val lessons: Int? = null,
    @c_2("type") val type: String? = null,
    @c_2("call_type") val call_type: String? = null,
    @c_2("start_date") val start_date: String? = null,
    @c_2("start_date_timestamp") val start_date_timestamp: Long? = null,
    @c_2("source_language") val source_language: String? = null,
    @c_2("target_language") val target_language: String? = null,
    @c_2("created_by") val createdBy: Int? = null,
    @c_2("created_at") val createdAt: String? = null,
    @c_2("updated_at") val updatedAt: String? = null,
    @c_2("teachers") val teachers: List<SessionTeacher>? = null,
    @c_2("users") val users: List<SessionUser>? = null
)
