/*
 * Teacher entry of a ClassSession, carrying an optional nested TeacherProfile.
 */
package com.talveren.app.domain.entities.sessions

/**
 * Every field defaults to null, so a teacher can be built from partial data.
 */
data class SessionTeacher(
    val id: Int? = null,
    val uuid: String? = null,
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val state: Int? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val profile: TeacherProfile? = null
)
