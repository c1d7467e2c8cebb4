/*
 * Decodes one community comment from JSON, carrying its id, the author's id, name, picture URL and
 * teacher flag, a numeric timestamp and the text.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentsCommunityResponse(
    @Expose @SerializedName("_id") var commentId: String? = null,
    @Expose @SerializedName("user_id") var userId: String? = null,
    @Expose @SerializedName("name") var userName: String? = null,
    @Expose @SerializedName("image_url") var profilePicUrl: String? = null,
    @Expose @SerializedName("is_teacher") var isTeacher: Boolean? = null,
    @Expose @SerializedName("timestamp") var timestamp: Long? = null,
    @Expose @SerializedName("text") var commentText: String? = null
)
