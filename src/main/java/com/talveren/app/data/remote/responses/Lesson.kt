/*
 * Describes one lesson as Gson reads it from JSON, with its question ids and an ordering list,
 * display names, styling assets and two flags.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only id is non-null and has no default, so Kotlin code that builds a Lesson must pass it; every
 * other field starts null and stays null when its key is missing.
 */
data class Lesson (
    @Expose
    @SerializedName(value = "qt_order")
    var qtOrder: List<String>? = null,
    @Expose
    @SerializedName(value = "questions")
    var questions: List<String>? = null,
    @Expose
    @SerializedName(value = "_id")
    var id: String,
    @Expose
    @SerializedName(value = "image")
    var image: String? = null,
    @Expose
    @SerializedName(value = "name")
    var name: String? = null,
    @Expose
    @SerializedName(value = "name_english")
    var nameEnglish: String? = null,
    @Expose
    @SerializedName(value = "lesson_background_color")
    var backgroundColor: String? = null,
    @Expose
    @SerializedName(value = "lesson_background_image")
    var backgroundImage: String? = null,
    @Expose
    @SerializedName(value = "lesson_icon")
    var iconUrl: String? = null,
    @Expose
    @SerializedName(value = "is_active")
    var isActive: Boolean? = null,
    @Expose
    @SerializedName(value = "maintain_question_order")
    var maintainQuestionOrder: Boolean? = null,
)
