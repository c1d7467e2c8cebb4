package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is optional and defaults to null, so Content() builds an empty value.
 */
data class Content(
    @field:a_2 @field:c_2("image") var image: String? = null,
    @field:a_2 @field:c_2("text") var text: String? = null,
    @field:a_2 @field:c_2("audio") var audio: String? = null,
    @field:a_2 @field:c_2("video") var video: String? = null,
    @field:a_2 @field:c_2("correctOptions") var correctOptions: List<Int>? = null
)
