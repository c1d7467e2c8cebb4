/*
 * Wraps a nullable YouTube video id; as a plain class, equality compares references.
 */
package com.talveren.app.domain.entities.community

class VideoAttributes(
    val youtubeVideoId: String?,
)
