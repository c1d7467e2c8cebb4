/*
 * Describes one chat message that can hold plain text and, optionally, quiz data: a question with
 * its type and content, a session result and the offered answer options. Keys mix snake_case and
 * camelCase, so each property names its exact key.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * Because sender and text have no defaults, the class has no no-argument constructor. When Gson
 * builds it from JSON, missing keys then get JVM defaults (null, 0, false) rather than the Kotlin
 * defaults.
 */
data class ChatItem(
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("course_id")
    var courseId: String? = null,
    @Expose
    @SerializedName("sender")
    var sender: Int,
    @Expose
    @SerializedName("text")
    var text: String,
    @Expose
    @SerializedName("textMtf")
    var textMtf: String? = null,
    @Expose
    @SerializedName("isQuestion")
    var isQuestion: Boolean = false,
    @Expose
    @SerializedName("question")
    var question: Question? = null,
    @Expose
    @SerializedName("questionType")
    var questionType: String? = null,
    @Expose
    @SerializedName("questionContent")
    val questionContent: Content? = null,
    @Expose
    @SerializedName("sessionResult")
    val sessionResult: QuizResult? = null,
    @Expose
    @SerializedName("timestamp")
    val timeStamp: Long? = null,
    @Expose
    @SerializedName("attempt_options")
    val attemptOption: List<QuestionOption>? = null
)
