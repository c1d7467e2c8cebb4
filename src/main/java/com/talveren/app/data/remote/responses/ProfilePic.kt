package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Each picture source is optional and defaults to null, so any of them may be absent.
 */
data class ProfilePic(
    @a_2
    @c_2("uploaded")
    val uploaded: String? = null,

    @a_2
    @c_2("facebook")
    val facebook: String? = null,

    @a_2
    @c_2("google")
    val google: String? = null,
)
