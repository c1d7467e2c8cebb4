package com.talveren.app.data.remote.responses

import j8.a_2
import j8.c_2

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
