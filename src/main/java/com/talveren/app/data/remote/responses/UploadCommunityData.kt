/*
 * Maps a community member's display fields: name, user id, picture link and teacher flag.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "name" is read into userName, not a property named name.
 */
data class UploadCommunityData(
    @Expose
    @SerializedName("name")
    var userName: String? = null,
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null,
    @Expose
    @SerializedName("is_teacher")
    var isTeacher: Boolean? = null,
)
