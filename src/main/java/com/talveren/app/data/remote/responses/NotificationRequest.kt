/*
 * Wraps a list of NotificationItem under the notifications key.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The list defaults to null, so a caller must handle null as well as empty.
 */
data class NotificationRequest(
    @Expose
    @SerializedName("notifications")
    var notifications: List<NotificationItem>? = null
)
