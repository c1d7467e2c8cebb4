/*
 * Holds one scheduled class as Gson parses it from JSON. Its time comes as year, month, date, hour
 * and minute fields, alongside slot start and end strings and a numeric slot. It also carries the
 * lesson number, call status, and nested session, webinar, teacher list and meeting objects.
 */
package com.talveren.app.data.remote.responses

import com.talveren.app.data.remote.responses.session.Webinar
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so callers must null-check each value. Some
 * property names differ from their JSON keys: "duration" fills durationMillis and "type" fills
 * classType. Renaming a property leaves parsing unchanged, but editing a SerializedName value
 * changes which key is read.
 */
data class Class(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("session_id")
    val session_id: Int? = null,
    @SerializedName("year")
    val year: Int? = null,
    @SerializedName("month")
    val month: Int? = null,
    @SerializedName("date")
    val date: Int? = null,
    @SerializedName("hour")
    val hour: Int? = null,
    @SerializedName("minute")
    val minute: Int? = null,
    @SerializedName("slot_start_time")
    val slot_start_time: String? = null,
    @SerializedName("slot_end_time")
    val slot_end_time: String? = null,
    @SerializedName("slot")
    val slot: Long? = null,
    @SerializedName("duration")
    val durationMillis: Long? = null,
    @SerializedName("lesson_no")
    val lesson_no: Int? = null,
    @SerializedName("call_status_id")
    val call_status_id: Int? = null,
    @SerializedName("created_at")
    val created_at: String? = null,
    @SerializedName("updated_at")
    val updated_at: String? = null,
    @SerializedName("session")
    val session: ClassSession? = null,
    @SerializedName("type")
    val classType: String? = null,
    @SerializedName("webinar")
    val webinar: Webinar? = null,
    @SerializedName("channel_name")
    val channelName: String? = null,
    @SerializedName("classTeachers")
    val classTeachers: List<SessionTeacher>? = null,
    @SerializedName("meeting")
    val meeting: MeetingData?=null
)
