package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * sender and text have no defaults, so every construction must supply them. All other fields fall
 * back to null, except isQuestion, which defaults to false.
 */
data class ChatItem(
    @SerialField
    @JsonName("user_id")
    var userId: String? = null,
    @SerialField
    @JsonName("course_id")
    var courseId: String? = null,
    @SerialField
    @JsonName("sender")
    var sender: Int,
    @SerialField
    @JsonName("text")
    var text: String,
    @SerialField
    @JsonName("textMtf")
    var textMtf: String? = null,
    @SerialField
    @JsonName("isQuestion")
    var isQuestion: Boolean = false,
    @SerialField
    @JsonName("question")
    var question: Question? = null,
    @SerialField
    @JsonName("questionType")
    var questionType: String? = null,
    @SerialField
    @JsonName("questionContent")
    val questionContent: Content? = null,
    @SerialField
    @JsonName("sessionResult")
    val sessionResult: QuizResult? = null,
    @SerialField
    @JsonName("timestamp")
    val timeStamp: Long? = null,
    @SerialField
    @JsonName("attempt_options")
    val attemptOption: List<QuestionOption>? = null
)
