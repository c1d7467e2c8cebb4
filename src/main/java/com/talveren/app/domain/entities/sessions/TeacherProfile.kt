/*
 * Holds a teacher profile as a flat record of nullable fields, each of which defaults to null.
 */
package com.talveren.app.domain.entities.sessions

/**
 * Because every parameter has a null default, callers can pass any subset by name, and equals,
 * hashCode and copy cover all twenty-one fields.
 */
data class TeacherProfile(
    val id: Int? = null,
    val about: String? = null,
    val info_video_url: String? = null,
    val video_source: String? = null,
    val portal_visibility: Int? = null,
    val dob: String? = null,
    val gender: String? = null,
    val profession: String? = null,
    val avatar: String? = null,
    val lessons: Int? = null,
    val rate: Int? = null,
    val teacher_id: Int? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val rating: Double? = null,
    val book_now: Int? = null,
    val book_free_trial: Int? = null,
    val call_now: Int? = null,
    val whatsapp: Int? = null,
    val status: String? = null,
    val appUserId: String? = null
)
