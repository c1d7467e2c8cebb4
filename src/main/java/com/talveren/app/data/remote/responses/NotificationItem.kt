/*
 * Holds one notification as JSON: its text, title, image, deep link, user and course ids, category
 * and timestamp.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor and any key
 * may be absent; only timeStamp is val and stays fixed once set.
 */
data class NotificationItem(
    @Expose
    @SerializedName("deep_link")
    var deepLink: String? = null,

    @Expose
    @SerializedName("user_id")
    var userId: String? = null,

    @Expose
    @SerializedName("course_id")
    var courseId: String? = null,

    @Expose
    @SerializedName("category")
    var category: String? = null,

    @Expose
    @SerializedName("message_body")
    var messageBody: String? = null,

    @Expose
    @SerializedName("image")
    var imageUrl: String? = null,
    @Expose
    @SerializedName("title")
    var title: String? = null,
    @Expose
    @SerializedName("timestamp")
    val timeStamp: Long? = null
)
