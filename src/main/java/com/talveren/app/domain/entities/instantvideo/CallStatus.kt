/*
 * Pairs a non-null callId with a non-null shouldConnect flag as a value object.
 */
package com.talveren.app.domain.entities.instantvideo

data class CallStatus(
    val callId: String,
    val shouldConnect: Boolean
)
