/*
 * Holds a thumbnail's non-null integer width and height and an optional type string.
 */
package com.talveren.app.domain.entities.community

data class ThumbnailAttributes(
    val width: Int,
    val height: Int,
    val type: String?
)
