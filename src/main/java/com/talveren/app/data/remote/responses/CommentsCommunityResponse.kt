package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to null; a null isTeacher is neither true nor false, so compare it
 * explicitly.
 */
data class CommentsCommunityResponse(
    @a_2 @c_2("_id") var commentId: String? = null,
    @a_2 @c_2("user_id") var userId: String? = null,
    @a_2 @c_2("name") var userName: String? = null,
    @a_2 @c_2("image_url") var profilePicUrl: String? = null,
    @a_2 @c_2("is_teacher") var isTeacher: Boolean? = null,
    @a_2 @c_2("timestamp") var timestamp: Long? = null,
    @a_2 @c_2("text") var commentText: String? = null
)
