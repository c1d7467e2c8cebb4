package com.talveren.app.data.remote.responses

import com.talveren.app.data.remote.responses.session.Webinar
import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field is nullable and defaults to null, so it can be built with no arguments. Some
 * property names differ from their keys: "duration" fills durationMillis, "type" fills classType,
 * and "classTeachers" is the only camel-case key.
 */
data class Class(
    @JsonName("id")
    val id: Int? = null,
    @JsonName("session_id")
    val session_id: Int? = null,
    @JsonName("year")
    val year: Int? = null,
    @JsonName("month")
    val month: Int? = null,
    @JsonName("date")
    val date: Int? = null,
    @JsonName("hour")
    val hour: Int? = null,
    @JsonName("minute")
    val minute: Int? = null,
    @JsonName("slot_start_time")
    val slot_start_time: String? = null,
    @JsonName("slot_end_time")
    val slot_end_time: String? = null,
    @JsonName("slot")
    val slot: Long? = null,
    @JsonName("duration")
    val durationMillis: Long? = null,
    @JsonName("lesson_no")
    val lesson_no: Int? = null,
    @JsonName("call_status_id")
    val call_status_id: Int? = null,
    @JsonName("created_at")
    val created_at: String? = null,
    @JsonName("updated_at")
    val updated_at: String? = null,
    @JsonName("session")
    val session: ClassSession? = null,
    @JsonName("type")
    val classType: String? = null,
    @JsonName("webinar")
    val webinar: Webinar? = null,
    @JsonName("channel_name")
    val channelName: String? = null,
    @JsonName("classTeachers")
    val classTeachers: List<SessionTeacher>? = null,
    @JsonName("meeting")
    val meeting: MeetingData?=null
)
