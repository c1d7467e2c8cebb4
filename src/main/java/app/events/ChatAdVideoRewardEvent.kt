package app.events

/**
 * Data class wrapping a single coin count, so two events with equal counts compare equal.
 */
data class ChatAdVideoRewardEvent(val coins: Int)
