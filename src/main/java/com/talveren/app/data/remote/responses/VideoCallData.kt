/*
 * Gson-mapped pair of a shop item id and a call duration in milliseconds, read from snake_case
 * JSON keys.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoCallData(
    @field:Expose
    @field:SerializedName("shop_item_id")
    val shopItemId: String,
    @field:Expose
    @field:SerializedName("duration_ms")
    val durationMs: Long
)
