/*
 * Defines the JSON body that reports one course activity for a user, with Gson writing each
 * property under its snake_case key.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivityRequestBody(
    @Expose @SerializedName("user_id") val userId: String,
    @Expose @SerializedName("course_id") val courseId: String,
    @Expose @SerializedName("course_finished") val courseFinished: Boolean,
    @Expose @SerializedName("activity") val activity: CourseActivity
)
