package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property defaults to null, so callers can build an instance with only the fields they
 * have.
 */
data class WebinarFeedback(
    @field:c_2("phone")
    val phone: String? = null,
    @field:c_2("user_id")
    val userId: String? = null,
    @field:c_2("tags")
    val tags: List<String>? = null,
    @field:c_2("webinar_id")
    val webinarId: Int? = null,
    @field:c_2("class_id")
    val classId: Int? = null,
    @field:c_2("liked")
    val likedClass: Boolean? = null,
    @field:c_2("comment")
    val comment: String? = null
)
