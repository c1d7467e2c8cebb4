/*
 * Holds one scheduled video class: its date and time split into separate fields, slot bounds,
 * status, and optional links to its session, webinar and teachers.
 */
package com.talveren.app.domain.entities.sessions

/**
 * Every property defaults to null, or false for hasElapsed, so callers name only the fields they
 * have.
 */
data class VideoClass(
    val id: Int? = null,
    val session_id: Int? = null,

    val year: Int? = null,
    val month: Int? = null,
    val date: Int? = null,
    val hour: Int? = null,

    val minute: Int? = null,
    val slot_start_time: String? = null,
    val slot_end_time: String? = null,
    val slot: Long? = null,
    val durationMillis: Long? = null,

    val lesson_no: Int? = null,
    val call_status_id: Int? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val session: ClassSession? = null,

    val status: SessionStatus? = null,
    val hasElapsed: Boolean = false,

    val type: String? = null,
    val webinar: Webinar? = null,

    val channelName: String? = null,
    val classTeachers: List<SessionTeacher>? = null,

    val meetingLink: String? = null
)
