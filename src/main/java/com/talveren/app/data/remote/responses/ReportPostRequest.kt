/*
 * Carries a report about a post as a JSON body. Each property is written under its snake_case key,
 * and Gson's default settings leave out any property that is still null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportPostRequest(
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("post_id")
    var postId: String? = null,
    @Expose
    @SerializedName("report_issue")
    var reportIssue: String? = null,
    @Expose
    @SerializedName("report_message")
    var reportMessage: String? = null,
)
