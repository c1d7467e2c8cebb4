/*
 * Holds one lesson's progress flags as sent by the server, keyed by lesson_id, with snake_case
 * JSON keys mapped to camelCase properties.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only isSkipped is nullable and mutable, so it can be absent from a response or changed after
 * parsing.
 */
data class LessonState (
    @Expose @SerializedName("lesson_id") val lessonId:String,
    @Expose @SerializedName("is_unlocked") val isUnlocked:Boolean,
    @Expose @SerializedName("is_finished") val isFinished:Boolean,
    @Expose @SerializedName("is_current") val isCurrent:Boolean,
    @Expose @SerializedName("is_skipped") var isSkipped:Boolean?,
)
