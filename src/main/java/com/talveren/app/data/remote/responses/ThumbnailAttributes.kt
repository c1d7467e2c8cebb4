/*
 * Mutable Gson holder for width, height and type; all are nullable with null defaults, so callers
 * may set them after construction.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ThumbnailAttributes(
    @Expose
    @SerializedName("width")
    var width: Int? = null,
    @Expose
    @SerializedName("height")
    var height: Int? = null,
    @Expose
    @SerializedName("type")
    var type: String? = null,
)
