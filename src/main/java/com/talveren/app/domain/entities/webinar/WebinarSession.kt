/*
 * Holds a webinar's channel name and millisecond duration, with an id defaulting to null.
 */
package com.talveren.app.domain.entities.webinar

data class WebinarSession(
    val id: Int? = null,
    val channelName: String,
    val durationInMillis: Long
)
