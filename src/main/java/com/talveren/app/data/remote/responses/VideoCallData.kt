package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both properties are non-null types with no defaults, so every instance needs both values.
 */
data class VideoCallData(
    @field:a_2
    @field:c_2("shop_item_id")
    val shopItemId: String,
    @field:a_2
    @field:c_2("duration_ms")
    val durationMs: Long
)
