/*
 * Holds a course's id, name and language pair, parsed from JSON by Gson.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The source language uses the camelCase key sourceLanguage, while the other keys are snake case.
 */
data class CourseState(
    @Expose
    @SerializedName("course_id")
    val courseId: String,

    @Expose
    @SerializedName("course_name")
    val courseName: String?,

    @Expose
    @SerializedName("target_language")
    val targetLanguage: String?,
    @Expose
    @SerializedName("sourceLanguage")
    val sourceLanguage: String?,
)
