/*
 * Gson model of one banner: its image, deep link, display order, flags, summary, coin count, and
 * the Long values valid_till and countdown.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and any
 * property not given keeps its default of 0, false or null.
 */
data class GetBannerDetailsResponse(
    @Expose
    @SerializedName("_id")
    var id: String? = null,
    @Expose
    @SerializedName("image")
    var image: String? = null,
    @Expose
    @SerializedName("deep_link")
    var deepLink: String? = null,
    @Expose
    @SerializedName("order")
    var order: Int? = 0,
    @Expose
    @SerializedName("is_default")
    var is_default: Boolean = false,
    @Expose
    @SerializedName("is_active")
    var is_active: Boolean = false,
    @Expose
    @SerializedName("summary")
    var summary: String? = null,
    @Expose
    @SerializedName("coins")
    var coin: Int? = 0,
    @Expose
    @SerializedName("valid_till")
    var validTill: Long? = null,
    @Expose
    @SerializedName("countdown")
    var countdown: Long? = null,
)
