package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * isSkipped alone is nullable and mutable; the other flags stay fixed once constructed.
 */
data class LessonState (
    @a_2 @c_2("lesson_id") val lessonId:String,
    @a_2 @c_2("is_unlocked") val isUnlocked:Boolean,
    @a_2 @c_2("is_finished") val isFinished:Boolean,
    @a_2 @c_2("is_current") val isCurrent:Boolean,
    @a_2 @c_2("is_skipped") var isSkipped:Boolean?,
)
