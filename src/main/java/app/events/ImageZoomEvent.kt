/*
 * Wraps a nullable image path as a value-compared event.
 */
package app.events

data class ImageZoomEvent(
    val imagePath: String?
)
