/*
 * Holds the reply to a question report: the record's _id and its user_id, each null when the key
 * is absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportQuestionResponse(
    @Expose
    @SerializedName("_id")
    var id: String? = null,
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
)
