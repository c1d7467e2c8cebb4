/*
 * Holds one class session with its teachers and users as nested lists.
 */
package com.talveren.app.domain.entities.sessions

/**
 * Every property is nullable and defaults to null, so ClassSession() with no arguments is valid.
 */
data class ClassSession(
    val id: Int? = null,
    val uuid: String? = null,
    val lessons: Int? = null,
    val type: String? = null,
    val call_type: String? = null,
    val start_date: String? = null,
    val start_date_timestamp: Long? = null,
    val source_language: String? = null,
    val target_language: String? = null,
    val createdBy: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val teachers: List<SessionTeacher>? = null,
    val users: List<SessionUser>? = null
)
