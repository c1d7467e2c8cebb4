/*
 * Pairs a shop item id with a call duration in milliseconds.
 */
package com.talveren.app.domain.entities.user

data class VideoCallData(
    val shopItemId: String,
    val durationMs: Long,
)
