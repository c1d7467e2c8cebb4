/*
 * Maps the server's reply to a profile picture upload, pairing the user id with an image URL.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UploadProfilePictureResponse(
    @Expose
    @SerializedName("user_id")
    val userId: String,
    @Expose
    @SerializedName("image_url")
    val imageUrl: String,
)
