/*
 * Maps a community post to JSON through Gson, with each property exposed under a snake_case key.
 */
package app.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All properties are private; userId, type and subType are non-null, and the rest may be null.
 */
data class CommunityModel (
    @Expose @SerializedName("user_id") private val userId : String,
    @Expose @SerializedName("user_name") private val userName : String?,
    @Expose @SerializedName("type") private val type : String,
    @Expose @SerializedName("subtype") private val subType : String,
    @Expose @SerializedName("image_url") private val profilePic : String?,
    @Expose @SerializedName("course_id") private val courseId : String?,
    @Expose @SerializedName("source_language") private val sourceLang : String?,
    @Expose @SerializedName("target_language") private val targetLang : String?,
    @Expose @SerializedName("text") private val text : String?
)
