/*
 * Records one course activity from JSON: its session and module types, activity id, name and
 * timestamp.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The properties are read-only vals. The JSON key "activity_id" maps to id, and timeStamp is the
 * only non-nullable property.
 */
data class CourseActivity(
    @field:Expose @field:SerializedName("session_type") val sessionType: String?,
    @field:Expose @field:SerializedName("module_type") val moduleType: String?,
    @field:Expose @field:SerializedName("activity_id") val id: String?,
    @field:Expose @field:SerializedName("name") val name: String?,
    @field:Expose @field:SerializedName("timestamp") val timeStamp: Long
)
