/*
 * Holds one level's progress flags keyed by level_id, with snake_case JSON keys mapped to
 * camelCase properties.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike LessonState, every flag here is a mutable non-null var, so callers can update progress in
 * place after parsing.
 */
data class LevelState (
    @Expose @SerializedName("level_id") val levelId:String,
    @Expose @SerializedName("is_unlocked") var isUnlocked:Boolean,
    @Expose @SerializedName("is_finished") var isFinished:Boolean,
    @Expose @SerializedName("is_current") var isCurrent:Boolean,
    @Expose @SerializedName("is_skipped") var isSkipped:Boolean,
)
