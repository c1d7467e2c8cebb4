/*
 * Wraps a ModuleState with the user and course it belongs to, forming a JSON body under snake_case
 * keys.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * moduleType is sent here and again inside moduleState, and nothing here keeps the two equal.
 */
data class ModuleStateRequestBody(
    @Expose
    @SerializedName("user_id")
    val userId: String,

    @Expose
    @SerializedName("course_id")
    val courseId: String,

    @Expose
    @SerializedName("module_type")
    val moduleType: String,

    @Expose
    @SerializedName("module_state")
    val moduleState: ModuleState
)
