/*
 * Wraps a single Int position; two instances are equal when their positions match.
 */
package app.events

data class CommunityLanguageSelectedEvent(
    val position: Int
)
