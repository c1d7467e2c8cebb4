/*
 * Holds up to three profile picture sources under the uploaded, facebook and google keys, and each
 * one is optional and defaults to null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfilePic(
    @Expose
    @SerializedName("uploaded")
    val uploaded: String? = null,

    @Expose
    @SerializedName("facebook")
    val facebook: String? = null,

    @Expose
    @SerializedName("google")
    val google: String? = null,
)
