/*
 * Carries webinar or class feedback, with each field bound to a snake_case JSON key; the "liked"
 * key fills likedClass.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so partial feedback can be built and Kotlin also emits a
 * no-argument constructor.
 */
data class WebinarFeedback(
    @field:SerializedName("phone")
    val phone: String? = null,
    @field:SerializedName("user_id")
    val userId: String? = null,
    @field:SerializedName("tags")
    val tags: List<String>? = null,
    @field:SerializedName("webinar_id")
    val webinarId: Int? = null,
    @field:SerializedName("class_id")
    val classId: Int? = null,
    @field:SerializedName("liked")
    val likedClass: Boolean? = null,
    @field:SerializedName("comment")
    val comment: String? = null
)
