package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * No defaults: all five must be passed, and only timeStamp is non-null.
 */
data class CourseActivity(
    @field:a_2 @field:c_2("session_type") val sessionType: String?,
    @field:a_2 @field:c_2("module_type") val moduleType: String?,
    @field:a_2 @field:c_2("activity_id") val id: String?,
    @field:a_2 @field:c_2("name") val name: String?,
    @field:a_2 @field:c_2("timestamp") val timeStamp: Long
)
