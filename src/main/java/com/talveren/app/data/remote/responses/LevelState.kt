package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike LessonState, isSkipped here is non-null, and only levelId is immutable.
 */
data class LevelState (
    @a_2 @c_2("level_id") val levelId:String,
    @a_2 @c_2("is_unlocked") var isUnlocked:Boolean,
    @a_2 @c_2("is_finished") var isFinished:Boolean,
    @a_2 @c_2("is_current") var isCurrent:Boolean,
    @a_2 @c_2("is_skipped") var isSkipped:Boolean,
)
