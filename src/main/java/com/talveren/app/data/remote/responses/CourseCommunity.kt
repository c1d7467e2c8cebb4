/*
 * Holds a course id and its source and target languages, read by Gson from snake-case JSON keys.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so keys missing from the JSON stay null.
 */
data class CourseCommunity(
    @Expose
    @SerializedName("course_id")
    var courseId: String? = null,

    @Expose
    @SerializedName("source_language")
    var sourceLanguage: String? = null,

    @Expose
    @SerializedName("target_language")
    var targetLanguage: String? = null
)
