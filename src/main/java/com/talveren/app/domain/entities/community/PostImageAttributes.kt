package com.talveren.app.domain.entities.community

/**
 * The size of a post's image, so the feed can reserve its space before the image arrives.
 */
data class PostImageAttributes(
    val width: Int,
    val height: Int
)
