/*
 * Gson response model that pairs a user id with a teacher flag; either one can be null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SharedPost(
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,
    @Expose
    @SerializedName("is_teacher")
    var isTeacher: Boolean? = null
)
