/*
 * Carries a report about a question, found by course, unit, module type, lesson and current
 * question ids, along with the issue, the message and the list of attempts.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property attempt is sent under the plural key attempts. With Gson's default settings, any
 * property that is still null, including that list, is left out of the JSON.
 */
data class ReportQuestionRequest(
    @Expose
    @SerializedName("course_id")
    var courseId: String? = null,

    @Expose
    @SerializedName("user_id")
    var userId: String? = null,

    @Expose
    @SerializedName("unit_id")
    var unitId: String? = null,

    @Expose
    @SerializedName("module_type")
    var moduleType: String? = null,

    @Expose
    @SerializedName("lesson_id")
    var lessonId: String? = null,

    @Expose
    @SerializedName("current_question_id")
    var currentQuestionId: String? = null,

    @Expose
    @SerializedName("report_issue")
    var reportIssue: String? = null,

    @Expose
    @SerializedName("report_message")
    var reportMessage: String? = null,

    @Expose
    @SerializedName("attempts")
    var attempt: List<QuestionAttempt>? = null
)
