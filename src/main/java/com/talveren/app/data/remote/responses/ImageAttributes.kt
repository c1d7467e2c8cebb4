/*
 * Gson fills nullable width and height integers from JSON, and a key missing from the payload
 * leaves its value null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ImageAttributes(
    @Expose
    @SerializedName(value = "width")
    var width: Int? = null,
    @Expose
    @SerializedName(value = "height")
    var height: Int? = null
)
