package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * These are vars inside a data class, so changing one changes equals and hashCode.
 */
data class ThumbnailAttributes(
    @a_2
    @c_2("width")
    var width: Int? = null,
    @a_2
    @c_2("height")
    var height: Int? = null,
    @a_2
    @c_2("type")
    var type: String? = null,
)
