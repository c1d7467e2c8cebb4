/*
 * Holds one item's content as parsed from JSON, where each media slot and the list of correct
 * option indexes may be absent and default to null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also provides a no-argument constructor.
 */
data class Content(
    @field:Expose @field:SerializedName("image") var image: String? = null,
    @field:Expose @field:SerializedName("text") var text: String? = null,
    @field:Expose @field:SerializedName("audio") var audio: String? = null,
    @field:Expose @field:SerializedName("video") var video: String? = null,
    @field:Expose @field:SerializedName("correctOptions") var correctOptions: List<Int>? = null
)
