/*
 * Carries a report about a user as JSON. userId and reportedBy go under the separate keys user_id
 * and reported_by, and the issue and message texts go under report_issue and report_message.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportUserRequest(
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("reported_by")
    var reportedBy: String? = null,
    @Expose
    @SerializedName("report_issue")
    var reportIssue: String? = null,
    @Expose
    @SerializedName("report_message")
    var reportMessage: String? = null,
)
