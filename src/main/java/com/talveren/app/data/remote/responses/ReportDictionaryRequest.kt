/*
 * Bundles a dictionary issue report for Gson: the word definitions involved, the issue and
 * message, search term, language pair and ids.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportDictionaryRequest(
    var wordDefinition : List<WordDefinition>,
    @Expose
    @SerializedName("report_issue")var reportIssue : String? = null,
    @Expose
    @SerializedName("course_id")var courseId : String? = null,
    @Expose
    @SerializedName("user_id") var userId: String? = null,
    @Expose
    @SerializedName("report_message")var reportMessage : String? = null,
    @Expose
    @SerializedName("search_term") var searchTerm: String? = null,
    @Expose
    @SerializedName("target_language") val targetLanguage: String? = null,
    @Expose
    @SerializedName("source_language") val sourceLanguage: String? = null
    )
